/*
 * Routes dashboard menu selections and chosen menu entries to screens, builds a live search over
 * the local SQLite helper, and offers small utilities: app-name lookup, a brief toast, action-bar
 * setup, Base64 image decoding and a Malayalam-to-font text converter. Menu entries are dispatched
 * by comparing their target type with AppController.app_string plus a suffix such as "form" or
 * "gallery", and each branch starts a matching activity with id and title extras. All state is in
 * static fields. Handle_Clicks, Menu_Content_Handling and setActionBar set context and
 * out_context, which the private click helpers and the loader callback read later, while db and
 * adapter hold the helper and adapter behind the current search results. The private helpers run
 * only from Handle_Clicks, after it has assigned context.
 */
package com.raldetra.mandmdemo;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import net.iharder.Base64;

/**
 * Implements LoaderCallbacks so a CursorLoader over Menus_ContentProvider can feed the static
 * adapter. Every field is static, so the instance methods keep no per-instance state.
 */
public class Dashboard_CommonThings implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Helper behind the search list on screen. It is replaced on each qualifying search token and
     * stays open while its cursors are displayed, because the item click listener queries through
     * it later.
     */
    public static MySQLiteHelper db;
    /**
     * Adapter of the current search results, null until the first search token of two or more
     * characters. onLoadFinished swaps its cursor, and the search listener compares it with the
     * list's adapter to decide which cursor and helper to close.
     */
    public static SimpleCursorAdapter adapter;
    /**
     * Of these, chosenmenu_dashboard receives the title passed to Menu_Content_Handling and
     * appPackageName the package name read in setActionBar.
     */
    public static String playstore_link, chosenmenu_dashboard, appPackageName, versionname;
    public static int verCode;
    /**
     * Process-wide context slots: the most recent caller of Handle_Clicks, Menu_Content_Handling
     * or setActionBar wins, and the click helpers and onCreateLoader read context at their own
     * call time.
     */
    public static Context context, out_context;

    /**
     * Dispatches an options-menu item by id. It returns true for a handled id and false otherwise,
     * so the calling activity can fall back to its default handling. context is stored first
     * because the private helpers start activities through the static field, not a parameter.
     * relmain and gdview are used only by the search case.
     */
    public boolean Handle_Clicks(MenuItem item, Context context1, RelativeLayout relmain, View gdview) {
        context = context1;
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_about://About
                ClickAbout();
                break;
            case R.id.action_disclaimer://Disclaimer
                ClickDisclaimer();
                break;
            case R.id.share://Share
                ShareClick(context);
                 break;
            case R.id.action_settings://Settings
                ClickSettings();
                break;
            // Selecting the search item wires the SearchView and inflates the suggestion list into
            // relmain; every selection repeats this.
            case R.id.search_view://Search
                search_implementation(context, item, relmain,gdview);
                break;
            case R.id.chat:
                // Chat has no screen; the item shows a short toast and still counts as handled.
                Toast.makeText(context, "Coming Soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.displayerror:
                // FLAG_ACTIVITY_NEW_TASK is set here and in most starts below because the
                // parameter is a plain Context, and Android requires this flag when an activity is
                // started from a non-Activity context.
                Intent i = new Intent(context, Article.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Opens the screen for a chosen menu entry by matching target_class against
     * AppController.app_string followed by a type suffix; a target that matches no branch starts
     * nothing. chosen_id arrives as text and is parsed with Integer.parseInt in every branch
     * except menu and album, so a non-numeric id throws NumberFormatException there. Both static
     * context slots and chosenmenu_dashboard are updated before dispatch.
     */
    public void Menu_Content_Handling(String target_class, String chosen_id, Context c, String title) {
        context = c;
        out_context = c;
        chosenmenu_dashboard = title;
        // Links and files open outside the app: the stored text for the id is read and handed to
        // whichever app handles ACTION_VIEW for that URI. For example, chosen_id "12" reads
        // getText(12) and opens the resulting address.
        if (target_class.equals(AppController.app_string + "file") || target_class.equals(AppController.app_string + "link")) {
            // This local helper shadows the static db, so the search list's helper is left
            // untouched; it is opened and closed around the single read.
            MySQLiteHelper db = new MySQLiteHelper(c);
            db.open();
            String link = db.getText(Integer.parseInt(chosen_id));
            db.close();
            Intent i = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(link));
            c.startActivity(i);
        }
        else if (target_class.equals(AppController.app_string + "form")) {

            // Forms use the key "Id" with a capital I, unlike the lowercase "id" of the other
            // branches, so FormPage must read that exact key.
            Intent i = new Intent(c, FormPage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("Id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            c.startActivity(i);
        }
        else if (target_class.equals(AppController.app_string + "menu") || target_class.equals(AppController.app_string + "album")) {
            // Menus and albums share one screen. The id is passed as a String rather than an int,
            // and dashboard as a boolean true, so the receiver must use the matching getters.
            Intent i = new Intent(c, Menus.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", chosen_id);
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        }
        else if (target_class.equals(AppController.app_string + "general_profile")) {
            // This branch and every one after it pass the parsed int id, the title and dashboard
            // true; they differ only in the target activity.
            Intent i = new Intent(c, GeneralProfile.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        }
        else if (target_class.equals(AppController.app_string + "gallery")) {
            Intent i = new Intent(c, Gallery.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        }
        else if (target_class.equals(AppController.app_string + "message")) {
            Intent i = new Intent(c, Messages.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        }
        else if (target_class.equals(AppController.app_string + "contacts")) {
            Intent i = new Intent(c, Contacts.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        }
        else if (target_class.equals(AppController.app_string + "magazine")) {
            Intent i = new Intent(c, Magazine.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        }
        else if (target_class.equals(AppController.app_string + "html") || target_class.equals(AppController.app_string + "url")||target_class.equals(AppController.app_string + "web_view")) {
            Intent i = new Intent(c, WebActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        }
        else if (target_class.equals(AppController.app_string + "special_profile")) {
            Intent i = new Intent(c, SpecialProfile.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("id", Integer.parseInt(chosen_id));
            i.putExtra("title", title);
            i.putExtra("dashboard", true);
            c.startActivity(i);
        }
    }

    /**
     * Back on the dashboard sends the user to the home screen with a HOME intent instead of
     * finishing, so the app's task stays in the background.
     */
    public void backpressed_Actions(Context c) {
        Intent intent1 = new Intent(Intent.ACTION_MAIN);
        intent1.addCategory(Intent.CATEGORY_HOME);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent1);
    }

    /**
     * Relies on the static context assigned by Handle_Clicks, its only caller.
     */
    private void ClickAbout() {
        Intent i = new Intent(context, About_Click.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private void ClickDisclaimer() {
        Intent i = new Intent(context, Disclaimer_Click.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Shares a plain-text invitation that names the app and points to its store listing, built
     * from the package name of context1's application context. The intent starts through the
     * static context, which Handle_Clicks has just set to the same object.
     */
    private void ShareClick(Context context1) {

        Intent sendIntent = new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setAction(Intent.ACTION_SEND);
        // For an app labelled "Foo", the text reads "Hey please check new Foo App:" followed
        // directly by the listing address, with the package name as the id parameter and an
        // English language parameter.
        sendIntent.putExtra(Intent.EXTRA_TEXT,"Hey please check new " + getApplicationName(context1) +" App:" + "https://play.google.com/store/apps/details?id=" + context1.getApplicationContext().getPackageName() + "&hl=en");
        // The text/plain type lets the system chooser offer any app that accepts shared text.
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    /**
     * Like the other helpers, starts Settings_click through the static context set by
     * Handle_Clicks.
     */
    private void ClickSettings() {
        Intent i = new Intent(context, Settings_click.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

    }

    /**
     * Turns the menu item's SearchView into a live filter. Each text change queries menus and
     * entities in the local database and shows the merged rows in a list that replaces list_grid,
     * and tapping a row opens the matching screen. c must be an Activity, because its layout
     * inflater is taken by a cast, and the item's action view must be a support SearchView.
     */
    public static void search_implementation(final Context c, final MenuItem item1, final RelativeLayout relmain,final View list_grid) {
        SearchManager searchManager =
                (SearchManager) c.getSystemService(Context.SEARCH_SERVICE);
        // MenuItemCompat returns the action view declared for the item; the cast fails if the menu
        // declares another view type.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item1);
        searchView.setBackgroundColor(0xff195086);
        searchView.setQueryHint("Search for");
        final LayoutInflater inflater = ((Activity) c).getLayoutInflater();
        // With attachToRoot true, inflate adds the layout's views to relmain and returns relmain
        // itself, so child is the container and findViewById searches all of it. Each call to this
        // method adds another copy of the layout.
        final View child = inflater.inflate(R.layout.list_container, relmain, true);
        final ListView listView = (ListView) child.findViewById(R.id.suggestion_list);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Submitting collapses the view back to its icon; returning true marks the query as
            // handled, so the SearchView launches no search intent of its own.
            public boolean onQueryTextSubmit(String query) {
                searchView.setIconified(true);
                return true;
            }

            // Dots become spaces and the text is split on runs of whitespace. Tokens are processed
            // in order, so the list ends up showing the last token's results. For "st.mary church"
            // the tokens are "st", "mary" and "church", and the results shown are those for
            // "church". A token of one character or fewer hides the list, so "mary a" fills the
            // list for "mary" and then hides it.
            public boolean onQueryTextChange(String newText) {
                String key[]=newText.replace(".", " ").split("\\s+");
                // Empty text, or text with leading whitespace, yields an empty first token. For
                // example, " ab" splits into "" and "ab", so the list is hidden first and then
                // filled for "ab".
                for(int i=0;i<key.length;i++) {
                    if (key[i].length()>1) {
                        // The static db field is reassigned on every qualifying key, and the click
                        // listener below reads through it later. The cursors and helper of the
                        // results this list shows are closed first.
                        if (adapter != null && listView.getAdapter() == adapter) {
                            adapter.getCursor().close();
                            db.close();
                        }
                        // A fresh helper is opened for each qualifying token and assigned to the
                        // static field. It stays open because the adapter's cursors and the click
                        // listener read through it, and it is closed when the next token replaces
                        // this list.
                        db = new MySQLiteHelper(c);
                        db.open();
                        // Both searches use the same token, and the menu rows come first in the
                        // merged cursor.
                        Cursor menus = db.getSearch_Menu(key[i]);
                        Cursor Entities = db.getSearch_Entity(key[i]);
                        // MergeCursor concatenates rows. With 3 menu rows and 2 entity rows,
                        // positions 0 to 2 are menus and positions 3 and 4 are entities; these are
                        // the pos values the click listener receives.
                        final Cursor cursor = new MergeCursor(new Cursor[]{menus, Entities});

                        // Each row shows the "text" and "parent_name" columns in the two views of
                        // searchresult_listitem. A CursorAdapter needs an "_id" column, which the
                        // click listener also reads. Flag 0 registers no content observer, so the
                        // list changes only when a new adapter is set.
                        adapter = new SimpleCursorAdapter(c,
                                R.layout.searchresult_listitem,
                                cursor,
                                new String[]{"text", "parent_name"},
                                new int[]{R.id.resultlist_item,R.id.resultlist_property},0);
                        listView.forceLayout();
                        // The result list takes list_grid's place on screen until a short token
                        // hides it again.
                        listView.setVisibility(View.VISIBLE);
                        list_grid.setVisibility(View.GONE);
                        listView.setAdapter(adapter);

                        // A new listener is attached with each new adapter and captures that
                        // token's merged cursor, so clicks resolve against the rows currently
                        // shown.
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                // The clicked list position indexes the merged cursor directly,
                                // since the adapter shows rows in cursor order.
                                cursor.moveToPosition(pos);
                                // The row's _id is read as text and parsed. The buttons for that
                                // id go into ActiveModels.menu_items before any screen opens, and
                                // the full entry, including its target type, is then loaded by the
                                // same id.
                                ActiveModels.menu_items = db.getButtons(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                                MenuModel b = db.getSearch_Selected(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                                String target = b.getTarget();
                                // From here on, db names this new local helper rather than the
                                // static one; each branch opens and closes it around its own
                                // reads.
                                final MySQLiteHelper db = new MySQLiteHelper(c);

                                AppController.normal_search = 1;
                                if (target.equals(AppController.app_string + "menu") || target.equals(AppController.app_string + "album")) {
                                    Intent in = new Intent(c, Menus.class);
                                    // Here both id and dashboard are Strings, whereas
                                    // Menu_Content_Handling passes dashboard as the boolean true.
                                    in.putExtra("id", "" + b.getId());
                                    in.putExtra("title", "" + b.getText());
                                    in.putExtra("dashboard", "dashboard");
                                    c.startActivity(in);
                                }
                                else if (target.equals(AppController.app_string + "link") || target.equals(AppController.app_string + "file")) {
                                    db.open();
                                    String link = db.getText(b.getId());
                                    // If no text is stored for the id, the entry's own text is
                                    // used as the address. Because c is an Activity, this start
                                    // needs no NEW_TASK flag.
                                    if (link == null)
                                        link = b.getText();
                                    db.close();
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(link));
                                    c.startActivity(i);

                                } else if (target.equals(AppController.app_string + "html") || target.equals(AppController.app_string + "url") || target.equals(AppController.app_string + "web_view")) {
                                    Intent i = new Intent(c, WebActivity.class);
                                    db.open();
                                    // In this path WebActivity receives the stored text under
                                    // "url" instead of an id.
                                    i.putExtra("url", db.getText(b.getId()));
                                    i.putExtra("title", "" + b.getText());
                                    db.close();
                                    c.startActivity(i);
                                } else if (target.equals(AppController.app_string + "special_profile")) {
                                    // Profile screens get the id as an int and no dashboard extra.
                                    Intent i = new Intent(c, SpecialProfile.class);
                                    i.putExtra("id", b.getId());
                                    i.putExtra("title", "" + b.getText());
                                    c.startActivity(i);
                                } else if (target.equals(AppController.app_string + "general_profile")) {
                                    Intent i = new Intent(c, GeneralProfile.class);
                                    i.putExtra("id", b.getId());
                                    i.putExtra("title", "" + b.getText());
                                    c.startActivity(i);
                                }
                                else if (target.equals(AppController.app_string + "contacts")) {
                                    Intent i = new Intent(c, SpecialProfile.class);
                                    i.putExtra("id", b.getId());
                                    i.putExtra("title", "" + b.getText());
                                    c.startActivity(i);
                                } else if (target.equals(AppController.app_string + "form")) {
                                    Intent i = new Intent(c, FormPage.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    db.open();
                                    i.putExtra("Id", b.getId());
                                    i.putExtra("title", "" + b.getText());
                                    db.close();
                                    c.startActivity(i);
                                } else if (target.equals(AppController.app_string + "gallery")) {
                                    Intent i = new Intent(c, Gallery.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    db.open();
                                    i.putExtra("id", b.getId());
                                    i.putExtra("title", "" + b.getText());
                                    db.close();
                                    c.startActivity(i);
                                } else if (target.equals(AppController.app_string + "message")) {
                                    Intent i = new Intent(c, Messages.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    db.open();
                                    i.putExtra("id", b.getId());
                                    i.putExtra("title", "" + b.getText());
                                    db.close();
                                    c.startActivity(i);
                                } else if (target.equals(AppController.app_string + "magazine")) {
                                    Intent i = new Intent(c, Magazine.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    db.open();
                                    i.putExtra("id", b.getId());
                                    i.putExtra("title", "" + b.getText());
                                    db.close();
                                    c.startActivity(i);
                                } else {
                                    String target_class = b.getTarget();
                                    Intent i = new Intent(target_class);
                                    i.putExtra("id", b.getId());
                                    i.putExtra("title", "" + b.getText());
                                    c.startActivity(i);
                                }
                                cursor.moveToFirst();
                            }
                        });

                    } else {
                        // A short token removes child from relmain, hides the result list and
                        // brings list_grid back.
                        relmain.removeView(child);
                        listView.setVisibility(View.GONE);
                        list_grid.setVisibility(View.VISIBLE);
                    }
                }
                // Returning true tells the SearchView the change was handled.
                return true;
            }
        });
    // Returning false keeps the SearchView's default close behaviour of clearing the query and
    // collapsing to its icon.
    searchView.setOnCloseListener(new SearchView.OnCloseListener(){
        public boolean onClose(){
            return false;
        }
    });
    }

    /**
     * Resolves the app label through its string resource id. If the manifest label is a literal
     * rather than a resource, labelRes is 0 and getString throws Resources.NotFoundException.
     */
    public static String getApplicationName(Context context) {
        int stringId = context.getApplicationInfo().labelRes;
        return context.getString(stringId);
    }

    /**
     * Shows the message and cancels it 200 ms later, so it appears only as a brief flash. new
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
     * such as the main thread.
     */
    public static void no_item_msg(Context ctxt, String showMsg) {
        final Toast toast = Toast.makeText(ctxt, showMsg, Toast.LENGTH_SHORT);
        toast.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 200);
    }

    /**
     * Sets the activity's action bar title and an up arrow drawn with the dashboard icon. It
     * records ctxt in both static context slots, so later click helpers and the loader use it, and
     * reads appPackageName from that context.
     */
    public static void setActionBar(Context ctxt, ActionBar bar, String title) {
        context = ctxt;
        out_context = ctxt;
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(R.drawable.dashboard);
        bar.setTitle(title);
        appPackageName = context.getPackageName();
    }

    /**
     * Decodes URL-safe Base64 text, where '-' and '_' stand for '+' and '/', into a bitmap. Any
     * exception leaves the result null, and BitmapFactory also returns null when the bytes are not
     * a supported image, so callers must handle null.
     */
    public Bitmap StringToBitMap(String encodedString) {

        Bitmap bitmap = null;
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.URL_SAFE);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
        }

        return bitmap;
    }

    /**
     * Wraps the query in a Bundle under "query", the key onCreateLoader reads, and calls
     * onCreateLoader with loader id 1.
     */
    private void doSearch(String query) {
        Bundle data = new Bundle();
        data.putString("query", query);
        this.onCreateLoader(1, data);

    }

    /**
     * Builds a CursorLoader over the provider's content URI with no projection, selection or sort
     * order, and the query as the sole selection argument. data must be non-null, and context must
     * already be set, e.g. by setActionBar.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle data) {

        Uri uri = Menus_ContentProvider.CONTENT_URI;
        return new CursorLoader(context, uri, null, null,new String[] { data.getString("query") }, null);
    }

    /**
     * Puts the loaded cursor into the shared adapter; swapCursor returns the previous cursor
     * without closing it. adapter must already exist, which means a search token must have created
     * it.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        adapter.swapCursor(c);
    }

    /**
     * Nothing is released on reset; the adapter keeps whatever cursor it holds.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    // True if the text contains any code point from the Malayalam Unicode block
    public static boolean isProbablyMalayalam(String s){
        // Writes the input to standard output, which on Android goes to the system log.
        System.out.println("The mal check.." + s);
        // Steps by code point, advancing one or two chars as Character.charCount reports, and
        // returns at the first match; an empty string returns false.
        for (int i = 0; i < s.length();) {
            int c = s.codePointAt(i);
            // Basic Latin letters, all below 128, never match.
            if (c >= 3328 && c <= 3424) {
                return true;
            }
            i += Character.charCount(c);
        }
        return false;
    }

    // Maps Malayalam Unicode letters and conjuncts to the character codes of an ASCII-based font;
    // longer sequences are replaced before their parts
    public static String ConvertUnicode(String text){
        // Lowercasing changes only cased scripts such as Latin; Malayalam has no case and passes
        // through unchanged. All mapped output is added after this step, so Latin input appears
        // lowercase in the result while mapped letters keep their case.
        String convertedstring = text.toLowerCase();

        // replaceAll reads each pattern as a regular expression and treats '$' and '\' as special
        // in the replacement. These Malayalam patterns contain no metacharacters and these
        // replacements contain neither character, so each call swaps literal text. Independent
        // vowels come first; some map to two characters, e.g. "ഈ" to "Cu".
        String val1 = convertedstring.replaceAll("അ", "A");
        String val2 = val1.replaceAll("ആ", "B");
        String val3 = val2.replaceAll("ഇ", "C");
        String val4 = val3.replaceAll("ഈ", "Cu");
        String val5 = val4.replaceAll("ഉ", "D");
        String val6 = val5.replaceAll("ഊ", "Du");
        String val7 = val6.replaceAll("ഋ", "E");
        String val8 = val7.replaceAll("എ", "F");
        String val9 = val8.replaceAll("ഏ", "G");
        String val10 = val9.replaceAll("ഐ", "sF");
        String val11 = val10.replaceAll("ഒ", "H");
        String val12 = val11.replaceAll("ഓ", "Hm");
        String val13 = val12.replaceAll("ഔ", "Hu");

        // Within each consonant group the longest sequences run first: a conjunct with a vowel
        // sign, then the bare conjunct, then the plain consonant, so no shorter rule splits a
        // longer sequence. For "ക്കെ", val35 yields "s¡"; if "ക്ക" had run first, the result would
        // be "¡" followed by a vowel sign that no later rule maps.
        String val14 = val13.replaceAll("ക്തേ", "tà");
        String val14a = val14.replaceAll("ക്തെ", "sà");
        String val15 = val14a.replaceAll("ക്ത്യ", "ày");
        String val15a = val15.replaceAll("ക്തൈ", "ssà");
        String val15b = val15a.replaceAll("ക്ത", "à");
        String val16 = val15b.replaceAll("ക്ഷ്യ", "£y");
        String val17= val16.replaceAll("ക്ഷെ", "s£");
        String val18= val17.replaceAll("ക്ഷേ", "t£");
        String val19= val18.replaceAll("ക്ഷൈ", "ss£");
        String val20= val19.replaceAll("ക്ഷ", "£");
        String val22= val20.replaceAll("ക്ടെ", "sÎ");
        String val23= val22.replaceAll("ക്ടേ", "tÎ");
        String val24= val23.replaceAll("ക്ട", "Î");
        String val25= val24.replaceAll("ങ്കെ", "s¦");
        String val26= val25.replaceAll("ങ്കേ", "t¦");
        String val27= val26.replaceAll("ങ്കൈ", "ss¦");
        String val28= val27.replaceAll("ങ്ക", "¦");
        String val29= val28.replaceAll("ക്ലെ", "s¢");
        String val30= val29.replaceAll("ക്ലേ", "t¢");
        String val31= val30.replaceAll("ക്ലൈ", "ss¢");
        String val32= val31.replaceAll("ക്ല", "¢");
        String val33= val32.replaceAll("ക്കേ", "t¡");
        String val34= val33.replaceAll("ക്കോ", "t¡m");
        String val35= val34.replaceAll("ക്കെ", "s¡");
        // Outputs add letters around the consonant's code depending on the sign: "കെ" becomes
        // "sI", "കേ" "tI", "കൈ" "ssI", "കൊ" "sIm" and "കോ" "tIm".
        String val36= val35.replaceAll("കൊ", "sIm");
        String val37= val36.replaceAll("കെ", "sI");
        String val38= val37.replaceAll("കോ", "tIm");
        String val39= val38.replaceAll("കേ", "tI");
        String val40= val39.replaceAll("ക്വ", "Iz");
        String val41= val40.replaceAll("ക്രൈ", "ss{I");
        String val42= val41.replaceAll("ക്രോ", "t{Im");
        String val43= val42.replaceAll("ക്രേ", "t{I");
        String val44= val43.replaceAll("ക്രൊ", "s{Im");
        String val45= val44.replaceAll("ക്രെ", "s{I");
        String val46= val45.replaceAll("ക്ര", "{I");
        String val47= val46.replaceAll("ക്യ", "Iy");
        String val48= val47.replaceAll("ക്കൈ", "ss¡");
        String val49= val48.replaceAll("ക്ക", "¡");
        String val50= val49.replaceAll("കൈ", "ssI");
        // The plain consonant runs last in its group, after every listed combination starting with
        // it. An e, ee, ai, o or oo sign still beside it stays unconverted, because the final pass
        // maps none of them.
        String val51= val50.replaceAll("ക", "I");

        String val52= val51.replaceAll("ഖേ", "tJ");
        String val53= val52.replaceAll("ഖൈ", "ssJ");
        String val54= val53.replaceAll("ഖെ", "sJ");
        String val55= val54.replaceAll("ഖ്വ", "Jz");
        String val56= val55.replaceAll("ഖ്യ", "Jy");
        String val57= val56.replaceAll("ഖ", "J");

        String val58= val57.replaceAll("ഗ്ലെ", "s¥");
        String val59= val58.replaceAll("ഗ്ലേ", "t¥");
        String val60= val59.replaceAll("ഗ്ലൈ", "ss¥");
        String val61= val60.replaceAll("ഗ്ല", "¥");
        String val62= val61.replaceAll("ഗ്ഗേ", "t¤");
        String val63= val62.replaceAll("ഗ്ഗൈ", "ss¤");
        String val64= val63.replaceAll("ഗ്ഗെ", "s¤");
        String val65= val64.replaceAll("ഗൈ", "ssK");
        String val66= val65.replaceAll("ഗൊ", "sKm");
        String val67= val66.replaceAll("ഗെ", "sK");
        String val68= val67.replaceAll("ഗ്വ", "Kz");
        String val69= val68.replaceAll("ഗ്യ", "Ky");
        String val70= val69.replaceAll("ഗൃ", "Kr");
        String val71= val70.replaceAll("ഗ്രൈ", "ss{K");
        String val72= val71.replaceAll("ഗ്ര", "{K");
        String val73= val72.replaceAll("ഗ്ഗ", "¤");
        String val74= val73.replaceAll("ഗോ", "tKm");
        String val75= val74.replaceAll("ഗേ", "tK");
        String val76= val75.replaceAll("ഗ", "K");

        String val77= val76.replaceAll("ഘൈ", "ssL");
        String val78= val77.replaceAll("ഘൊ", "sLm");
        String val79= val78.replaceAll("ഘെ", "sL");
        String val80= val79.replaceAll("ഘോ", "tLm");
        String val81= val80.replaceAll("ഘേ", "tL");
        String val82= val81.replaceAll("ഘ", "L");

        String val83= val82.replaceAll("ങ്ങൈ", "ss§");
        String val84= val83.replaceAll("ങ്ങെ", "s§");
        String val85= val84.replaceAll("ങ്ങേ", "t§");
        String val86= val85.replaceAll("ങ്ങ്യ", "§y");
        String val87= val86.replaceAll("ങ്ങ", "§");
        String val88= val87.replaceAll("ങേ", "tM");
        String val89= val88.replaceAll("ങൈ", "ssM");
        String val90= val89.replaceAll("ങെ", "sM");
        String val91= val90.replaceAll("ങ", "M");

        String val92= val91.replaceAll("ഞ്ചൈ", "ss©");
        String val93= val92.replaceAll("ഞ്ചെ", "s©");
        String val94= val93.replaceAll("ഞ്ചേ", "t©");
        String val95= val94.replaceAll("ഞ്ച്യ", "©y");
        String val96= val95.replaceAll("ഞ്ച", "©");

        String val97= val96.replaceAll("ച്ചേ", "t¨");
        String val98= val97.replaceAll("ച്ചൈ", "ss¨");
        String val99= val98.replaceAll("ച്ചെ", "s¨");
        String val99a= val99.replaceAll("ചോ", "tNm");
        String val100= val99a.replaceAll("ചേ", "tN");
        String val101= val100.replaceAll("ചൈ", "ssN");
        String val102= val101.replaceAll("ചൊ", "sNm");
        String val103= val102.replaceAll("ചെ", "sN");
        String val104= val103.replaceAll("ച്ര", "{N");
        String val105= val104.replaceAll("ച്യ", "Ny");
        String val106= val105.replaceAll("ച്ച", "¨");
        String val107= val106.replaceAll("ച", "N");

        String val108= val107.replaceAll("ഛൈ", "ssO");
        String val109= val108.replaceAll("ഛെ", "sO");
        String val110= val109.replaceAll("ഛേ", "tO");
        String val111= val110.replaceAll("ഛ", "O");

        String val112= val111.replaceAll("ജ്ഞൈ", "ssÚ");
        String val113= val112.replaceAll("ജ്ഞെ", "sÚ");
        String val114= val113.replaceAll("ജ്ഞേ", "tÚ");
        String val115= val114.replaceAll("ജ്ഞ", "Ú");

        String val116= val115.replaceAll("ജ്ജേ", "tÖ");
        String val117= val116.replaceAll("ജ്ജൈ", "ssÖ");
        String val118= val117.replaceAll("ജ്ജെ", "sÖ");
        String val119= val118.replaceAll("ജ്ജ", "Ö");

        String val120= val119.replaceAll("ജൈ", "ssP");
        String val121= val120.replaceAll("ജൊ", "sPm");
        String val122= val121.replaceAll("ജെ", "sP");
        String val123= val122.replaceAll("ജ്വ", "Pz");
        String val124= val123.replaceAll("ജ്യ", "Py");
        String val125= val124.replaceAll("ജ്ര", "{P");
        String val126= val125.replaceAll("ജോ", "tPm");
        String val127= val126.replaceAll("ജേ", "tP");
        String val128= val127.replaceAll("ജ", "P");

        String val129= val128.replaceAll("ഝൈ", "ssQ");
        String val130= val129.replaceAll("ഝെ", "sQ");
        String val131= val130.replaceAll("ഝേ", "tQ");
        String val132= val131.replaceAll("ത്സ്യ", "Qy");
        String val133= val132.replaceAll("ഝ", "Q");

        String val134= val133.replaceAll("ഞ്ഞൈ", "ssª");
        String val135= val134.replaceAll("ഞ്ഞെ", "sª");
        String val136= val135.replaceAll("ഞ്ഞേ", "tª");
        String val137= val136.replaceAll("ഞ്ഞ", "ª");
        String val138= val137.replaceAll("ഞൈ", "ssR");
        String val139= val138.replaceAll("ഞെ", "sR");
        String val140= val139.replaceAll("ഞേ", "tR");
        String val141= val140.replaceAll("ഞ", "R");

        String val142= val141.replaceAll("ന്റെ", "sâ");
        String val143= val142.replaceAll("ന്റേ", "tâ");
        String val144= val143.replaceAll("ന്റ", "â");
        String val145= val144.replaceAll("ണ്ടൈ", "ssî");
        String val146= val145.replaceAll("ണ്ടെ", "sî");
        String val147= val146.replaceAll("ണ്ടേ", "tî");
        String val148= val147.replaceAll("ണ്ട്യ", "îy");
        String val149= val148.replaceAll("ണ്ട", "î");
        String val150= val149.replaceAll("ട്ട്യ", "«y");
        String val151= val150.replaceAll("ട്ടൈ", "ss«");
        String val152= val151.replaceAll("ട്ടെ", "s«");
        String val153= val152.replaceAll("ട്രൈ", "ss{S");
        String val154= val153.replaceAll("ട്രോ", "t{Sm");
        String val155= val154.replaceAll("ട്രേ", "t{S");
        String val156= val155.replaceAll("ട്രെ", "s{S");
        String val157= val156.replaceAll("ടൈ", "ssS");
        String val158= val157.replaceAll("ടൊ", "sSm");
        String val159= val158.replaceAll("ടെ", "sS");
        String val160= val159.replaceAll("ട്ര", "{S");
        String val161= val160.replaceAll("ട്വ", "Sz");
        String val162= val161.replaceAll("ട്യ", "Sy");
        String val163= val162.replaceAll("ട്ടോ", "t«m");
        String val164= val163.replaceAll("ട്ടേ", "t«");
        String val165= val164.replaceAll("ട്ട", "«");
        String val166= val165.replaceAll("ടോ", "tSm");
        String val167= val166.replaceAll("ടേ", "tS");
        String val168= val167.replaceAll("ട", "S");
        String val169= val168.replaceAll("ഠൈ", "ssT");
        String val170= val169.replaceAll("ഠെ", "sT");
        String val171= val170.replaceAll("ഠേ", "tT");
        String val172= val171.replaceAll("ഠ്യ", "Ty");
        String val173= val172.replaceAll("ഠ", "T");

        String val174= val173.replaceAll("ഡ്രൈ", "ss{U");
        String val175= val174.replaceAll("ഡ്രേ", "t{U");
        String val176= val175.replaceAll("ഡ്രെ", "s{U");
        String val177= val176.replaceAll("ഡൈ", "ssU");
        String val178= val177.replaceAll("ഡെ", "sU");
        String val179= val178.replaceAll("ഡ്ര", "{U");
        String val180= val179.replaceAll("ഡേ", "tU");
        String val181= val180.replaceAll("ഡോ", "tUm");
        String val182= val181.replaceAll("ഡ", "U");
        String val183= val182.replaceAll("ഢൈ", "ssV");
        String val184= val183.replaceAll("ഢെ", "sV");
        String val185= val184.replaceAll("ഢേ", "tV");
        String val186= val185.replaceAll("ഢ", "V");

        String val187= val186.replaceAll("ണ്മൈ", "ss×");
        String val188= val187.replaceAll("ണ്മെ", "s×");
        String val189= val188.replaceAll("ണ്മേ", "t×");
        String val190= val189.replaceAll("ണ്മ", "×");
        String val191= val190.replaceAll("ണ്ണൈ", "ss®");
        String val192= val191.replaceAll("ണ്ണെ", "s®");
        String val193= val192.replaceAll("ണൈ", "ssW");
        String val194= val193.replaceAll("ണെ", "sW");

        // The virama followed by the zero width joiner is replaced as one unit before the plain
        // "ണ" rule, which would otherwise take its first letter.
        String val195= val194.replaceAll("ണ്\u200d", "¬");
        String val196= val195.replaceAll("ണ്ണേ", "t®");
        String val197= val196.replaceAll("ണ്ണ", "®");
        String val198= val197.replaceAll("ണേ", "tW");
        String val199= val198.replaceAll("ണ", "W");

        String val200= val199.replaceAll("ത്ഥൈ", "ss°");
        String val201= val200.replaceAll("ത്ഥെ", "s°");
        String val202= val201.replaceAll("ത്ഥേ", "t°");
        String val203= val202.replaceAll("ത്ഥ്യ", "°y");
        String val204= val203.replaceAll("ത്ഥ", "°");

        String val205= val204.replaceAll("ത്മൈ", "ssß");
        String val206= val205.replaceAll("ത്മെ", "sß");
        String val207= val206.replaceAll("ത്മേ", "tß");
        String val208= val207.replaceAll("ത്മ", "ß");

        String val209= val208.replaceAll("ത്തൈ", "ss¯");
        String val210= val209.replaceAll("ത്തെ", "s¯");
        String val211= val210.replaceAll("ന്തൈ", "ss´");
        String val212= val211.replaceAll("ന്തെ", "s´");

        String val213= val212.replaceAll("തൈ", "ssX");
        String val214= val213.replaceAll("തൊ", "sXm");
        String val215= val214.replaceAll("തെ", "sX");
        String val216= val215.replaceAll("ത്വ", "Xz");
        String val217= val216.replaceAll("ന്ത്ര", "{´");
        String val218= val217.replaceAll("ന്ത്യ", "´y");
        String val219= val218.replaceAll("ന്തേ", "t´");
        String val220= val219.replaceAll("ന്തോ", "t´m");
        String val221= val220.replaceAll("ന്ത", "´");
        String val222= val221.replaceAll("ത്യേ", "tXy");
        String val223= val222.replaceAll("ത്യ", "Xy");

        String val224= val223.replaceAll("തൃ", "Xr");
        String val225= val224.replaceAll("ത്രൈ", "ss{X");
        String val226= val225.replaceAll("ത്രോ", "t{Xm");
        String val227= val226.replaceAll("ത്രൊ", "s{Xm");
        String val228= val227.replaceAll("ത്രേ", "t{X");
        String val229= val228.replaceAll("ത്രെ", "s{X");
        String val230= val229.replaceAll("ത്ര", "{X");
        String val231= val230.replaceAll("ത്തേ", "t¯");
        String val232= val231.replaceAll("ത്ത", "¯");
        String val233= val232.replaceAll("തോ", "tXm");
        String val234= val233.replaceAll("തേ", "tX");
        String val235= val234.replaceAll("ത", "X");

        String val236= val235.replaceAll("ഥൈ", "ssY");
        String val237= val236.replaceAll("ഥെ", "sY");
        String val238= val237.replaceAll("ഥേ", "tY");
        String val239= val238.replaceAll("ഥ", "Y");

        String val240= val239.replaceAll("ദ്ധേ", "t²");
        String val241= val240.replaceAll("ദ്ധൈ", "ss²");
        String val242= val241.replaceAll("ദ്ധെ", "s²");
        String val243= val242.replaceAll("ദ്ധ", "²");

        String val244= val243.replaceAll("ബ്ദൈ", "ssÐ");
        String val245= val244.replaceAll("ബ്ദെ", "sÐ");
        String val246= val245.replaceAll("ബ്ദേ", "tÐ");
        String val247= val246.replaceAll("ബ്ദ", "Ð");
        String val248= val247.replaceAll("ന്ദൈ", "ssµ");
        String val249= val248.replaceAll("ന്ദെ", "sµ");
        String val250= val249.replaceAll("ന്ദേ", "tµ");
        String val251= val250.replaceAll("ന്ദ്രേ", "t{µ");
        String val252= val251.replaceAll("ന്ദ്രൈ", "ss{µ");
        String val253= val252.replaceAll("ന്ദ്രെ", "s{µ");
        String val254= val253.replaceAll("ന്ദ്ര", "{µ");
        String val255= val254.replaceAll("ന്ദ", "µ");

        String val256= val255.replaceAll("ദ്ദൈ", "ss±");
        String val257= val256.replaceAll("ദ്ദെ", "s±");
        String val258= val257.replaceAll("ദ്ദേ", "t±");
        String val259= val258.replaceAll("ദ്ദ", "±");

        String val260= val259.replaceAll("ദൈ", "ssZ");
        String val261= val260.replaceAll("ദെ", "sZ");
        String val262= val261.replaceAll("ദ്വൈ", "ssZz");
        String val263= val262.replaceAll("ദ്വേ", "tZz");
        String val264= val263.replaceAll("ദ്വ", "Zz");
        String val265= val264.replaceAll("ദ്യെ", "sZy");
        String val266= val265.replaceAll("ദ്യേ", "tZy");
        String val267= val266.replaceAll("ദ്യ", "Zy");
        String val268= val267.replaceAll("ദൃ", "Zr");
        String val269= val268.replaceAll("ദേ", "tZ");
        String val270= val269.replaceAll("ദ", "Z");

        String val271= val270.replaceAll("ബ്ധെ", "sÏ");
        String val272= val271.replaceAll("ബ്ധേ", "tÏ");
        String val273= val272.replaceAll("ബ്ധ", "Ï");
        String val274= val273.replaceAll("ന്ധ്രെ", "s{Ô");
        String val275= val274.replaceAll("ന്ധ്യ", "Ôy");
        String val276= val275.replaceAll("ന്ധ്ര", "{Ô");
        String val277= val276.replaceAll("ന്ധെ", "sÔ");
        String val278= val277.replaceAll("ന്ധേ", "tÔ");
        String val279= val278.replaceAll("ന്ധ", "Ô");
        String val280= val279.replaceAll("ധൈ", "ss[");
        String val281= val280.replaceAll("ധെ", "s[");
        String val282= val281.replaceAll("ധ്യ", "[y");
        String val283= val282.replaceAll("ധൃ", "[r");
        String val284= val283.replaceAll("ധേ", "t[");
        String val285= val284.replaceAll("ധ", "[");

        String val286= val285.replaceAll("\u0d28\u0d4d&zwj;\u0d46\u0d31", "sâ");
        String val287= val286.replaceAll("\u0d28\u0d4d&zwj;\u0d47\u0d31", "tâ");
        String val288= val287.replaceAll("\u0d28\u0d4d\u0d31\u0d46", "sâ");
        String val289= val288.replaceAll("\u0d28\u0d4d\u0d31\u0d47", "tâ");
        String val290= val289.replaceAll("\u0d28\u0d4d&zwj;\u0d31", "â");
        String val291= val290.replaceAll("\u0d28\u0d4d\u0d31", "â");
        String val292= val291.replaceAll("\u0d28\u0d4d&zwj;", "³");
        String val293= val292.replaceAll("\u0d28\u0d4d\u200d", "³");

        String val294= val293.replaceAll("ന്നൈ", "ss¶");
        String val295= val294.replaceAll("ന്നെ", "s¶");
        String val296= val295.replaceAll("ന്നേ", "t¶");
        String val297= val296.replaceAll("ന്ന", "¶");

        String val298= val297.replaceAll("ന്മൈ", "ss∙");
        String val299= val298.replaceAll("ന്മെ", "s∙");
        String val300= val299.replaceAll("ന്മേ", "t∙");
        String val301= val300.replaceAll("ന്മ", "∙");

        // Plain replace, since these targets contain a backslash
        String val302= val301.replace("നൈ", "ss\\");
        String val303= val302.replace("നൊ", "s\\m");
        String val304= val303.replace("നെ", "s\\");
        String val305= val304.replace("ന്വേ", "t\\z");
        String val306= val305.replace("ന്വെ", "s\\z");
        String val307= val306.replace("ന്വ", "\\z");
        String val308= val307.replace("ന്യ", "\\y");
        String val309= val308.replace("നോ", "t\\m");
        String val310= val309.replace("നേ", "t\\");
        // The plain letter becomes a single backslash, after all of its listed combinations.
        String val311= val310.replace("ന", "\\");

        String val312= val311.replaceAll("മ്പൈ", "ss¼");
        String val313= val312.replaceAll("മ്പെ", "s¼");
        String val314= val313.replaceAll("മ്പ്യ", "¼y");
        String val315= val314.replaceAll("മ്പേ", "t¼");
        String val316= val315.replaceAll("മ്പ", "¼");

        String val317= val316.replaceAll("ല്പെ", "så");
        String val318= val317.replaceAll("ല്പേ", "tå");
        String val319= val318.replaceAll("ല്പ", "å");

        String val320= val319.replaceAll("പ്ലേ", "t¹");
        String val321= val320.replaceAll("പ്ലൈ", "ss¹");
        String val322= val321.replaceAll("പ്ലെ", "s¹");
        String val323= val322.replaceAll("പ്ല", "¹");
        String val324= val323.replaceAll("പ്പേ", "t¸");
        String val325= val324.replaceAll("പ്പൈ", "ss¸");
        String val326= val325.replaceAll("പ്പെ", "s¸");
        String val327= val326.replaceAll("പൈ", "ss]");
        String val328= val327.replaceAll("പൊ", "s]m");
        String val329= val328.replaceAll("പെ", "s]");
        String val330= val329.replaceAll("പ്യ", "]y");
        String val331= val330.replaceAll("പ്രേ", "t{]");
        String val332= val331.replaceAll("പ്രൈ", "ss{]");
        String val333= val332.replaceAll("പ്രെ", "s{]");
        String val334= val333.replaceAll("പ്ര", "{]");
        String val335= val334.replaceAll("പ്പ", "¸");
        String val336= val335.replaceAll("പോ", "t]m");
        String val337= val336.replaceAll("പേ", "t]");
        String val338= val337.replaceAll("പ", "]");

        String val339= val338.replaceAll("ഫ്ലൈ", "^vssf");
        String val340= val339.replaceAll("ഫ്ലെ", "^vsf");
        String val341= val340.replaceAll("ഫ്ലേ", "^vtf");
        String val342= val341.replaceAll("ഫ്ല", "^vf");
        String val343= val342.replaceAll("ഫൈ", "ss^");
        String val344= val343.replaceAll("ഫൊ", "s^m");
        String val345= val344.replaceAll("ഫെ", "s^");
        String val346= val345.replaceAll("ഫോ", "t^m");
        String val347= val346.replaceAll("ഫേ", "t^");
        String val348= val347.replaceAll("ഫ്ര", "{^");
        String val349= val348.replaceAll("ഫ", "^");

        String val350= val349.replaceAll("ബ്ലൈ", "ss»");
        String val351= val350.replaceAll("ബ്ലെ", "s»");
        String val352= val351.replaceAll("ബ്ലേ", "t»");
        String val353= val352.replaceAll("ബ്ല", "»");

        String val354= val353.replaceAll("ബ്ബൈ", "ssº");
        String val355= val354.replaceAll("ബ്ബെ", "sº");
        String val356= val355.replaceAll("ബൈ", "ss_");
        String val357= val356.replaceAll("ബൊ", "s_m");
        String val358= val357.replaceAll("ബെ", "s_");
        String val359= val358.replaceAll("ബ്രേ", "t{_");
        String val360= val359.replaceAll("ബ്രൈ", "ss{_");
        String val361= val360.replaceAll("ബ്രെ", "s{_");
        String val362= val361.replaceAll("ബ്ര", "{_");
        String val363= val362.replaceAll("ബ്ബേ", "tº");
        String val364= val363.replaceAll("ബ്ബ", "º");
        String val365= val364.replaceAll("ബോ", "t_m");
        String val366= val365.replaceAll("ബേ", "t_");
        String val367= val366.replaceAll("ബ", "_");

        String val368= val367.replaceAll("ഭൈ", "ss`");
        String val369= val368.replaceAll("ഭെ", "s`");
        String val370= val369.replaceAll("ഭ്വ", "`z");
        String val371= val370.replaceAll("ഭ്ര", "{`");
        String val372= val371.replaceAll("ഭ്യ", "`y");
        String val373= val372.replaceAll("ഭൃ", "`r");
        String val374= val373.replaceAll("ഭേ", "t`");
        String val375= val374.replaceAll("ഭ", "`");

        String val376= val375.replaceAll("മ്മൈ", "ss½");
        String val377= val376.replaceAll("മ്മെ", "s½");
        String val378= val377.replaceAll("മൈ", "ssa");
        String val379= val378.replaceAll("മൊ", "sam");
        String val380= val379.replaceAll("മെ", "sa");
        String val381= val380.replaceAll("മ്യ", "ay");
        String val382= val381.replaceAll("മൃ", "ar");
        String val383= val382.replaceAll("മ്മേ", "t½");
        String val384= val383.replaceAll("മ്മ", "½");
        String val385= val384.replaceAll("മോ", "tam");
        String val386= val385.replaceAll("മേ", "ta");
        String val387= val386.replaceAll("മ", "a");

        // Combinations ending in "്യ" for several consonants run here, before those consonants'
        // own groups. For example, "ഷ്യ" becomes "jy" before the plain "ഷ" rule further down could
        // take its first letter.
        String val387a= val387.replaceAll("ല്ല്യ", "Ãy");
        String val388= val387a.replaceAll("ല്യ", "ey");
        String val389= val388.replaceAll("ര്യ", "cy");
        String val390= val389.replaceAll("ഷ്യ", "jy");
        String val391= val390.replaceAll("ഹ്യ", "ly");
        String val392= val391.replaceAll("സ്യേ", "tky");
        String val393= val392.replaceAll("സ്യ", "ky");
        String val394= val393.replaceAll("ശ്യ", "iy");
        String val395= val394.replaceAll("വ്യ", "hy");
        String val396= val395.replaceAll("യ്യൈ", "ss¿");
        String val397= val396.replaceAll("യ്യെ", "s¿");
        String val398= val397.replaceAll("യോ", "tbm");
        String val399= val398.replaceAll("യൈ", "ssb");
        String val400= val399.replaceAll("യെ", "sb");
        String val401= val400.replaceAll("യ്യേ", "t¿");
        String val402= val401.replaceAll("യ്യ", "¿");
        String val404= val402.replaceAll("യേ", "tb");
        String val405 = val404.replaceAll("യ", "b");
        String val406= val405.replaceAll("ഹ്ര", "{l");
        String val407= val406.replaceAll("സ്രേ", "t{k");
        String val408= val407.replaceAll("സ്ര", "{k");
        String val409= val408.replaceAll("വ്ര", "{h");
        String val410= val409.replaceAll("ശ്രേ", "t{i");
        String val411= val410.replaceAll("ശ്ര", "{i");
        String val412= val411.replaceAll("രൈ", "ssc");
        String val413= val412.replaceAll("രൊ", "scm");
        String val414= val413.replaceAll("രെ", "sc");
        String val415= val414.replaceAll("ര്വ", "cz");
        // The joined "ര്" forms, in both spellings, run before the plain "ര" rule at val421.
        String val416= val415.replaceAll("\u0d30\u0d4d&zwj;", "À");
        String val417= val416.replaceAll("\u0d30\u0d4d\u200d", "À");
        String val418= val417.replaceAll("ര്യ", "cy");
        String val419= val418.replaceAll("രോ", "tcm");
        String val420= val419.replaceAll("രേ", "tc");
        String val421= val420.replaceAll("ര", "c");
        String val422= val421.replaceAll("റ്റൈ", "ssä");
        String val423= val422.replaceAll("റ്റെ", "sä");
        String val424= val423.replaceAll("റ്റേ", "tä");
        String val425= val424.replaceAll("റ്റോ", "täm");
        String val426= val425.replaceAll("റ്റ", "ä");
        String val427= val426.replaceAll("റൈ", "ssd");
        String val428= val427.replaceAll("റെ", "sd");
        String val429= val428.replaceAll("റേ", "td");

        String val430= val429.replaceAll("റ", "d");

        String val431= val430.replaceAll("ഹ്ലെ", "sË");
        String val432= val431.replaceAll("ഹ്ലേ", "tË");
        String val433= val432.replaceAll("ഹ്ല", "Ë");

        String val434= val433.replaceAll("ശ്ലെ", "sÇ");
        String val435= val434.replaceAll("ശ്ലേ", "tÇ");
        String val436= val435.replaceAll("ശ്ല", "Ç");

        String val437 = val436.replaceAll("ല്ലൈ", "ssÃ");
        String val438= val437.replaceAll("ല്ലൊ", "sÃm");
        String val439= val438.replaceAll("ല്ലെ", "sÃ");
        String val440= val439.replaceAll("ലൈ", "sse");
        String val441= val440.replaceAll("ലൊ", "sem");
        String val442= val441.replaceAll("ലെ", "se");
        String val443= val442.replaceAll("ല്ല്വ", "Ãz");
        String val443a= val443.replaceAll("ല്ലോ", "tÃm");
        String val443b= val443a.replaceAll("ല്ലേ", "tÃ");
        String val444= val443b.replaceAll("ല്ല", "Ã");
        // The joined "ല്" forms map to "Â" before "ലോ", "ലേ" and the plain "ല" rule.
        String val445= val444.replaceAll("\u0d32\u0d4d&zwj;", "Â");
        String val446= val445.replaceAll("\u0d32\u0d4d\u200d", "Â");

        String val450= val446.replaceAll("ല്ല", "Ã");

        String val451= val450.replaceAll("ലോ", "tem");
        String val452= val451.replaceAll("ലേ", "te");
        String val453= val452.replaceAll("ല", "e");
        // This pattern appears twice. Whichever copy runs first consumes every "ള്ള", so the longer
        // "ള്ള…" patterns come before both copies.
        String val453a= val453.replaceAll("ള്ളൈ", "ssÅ");
        String val453b= val453a.replaceAll("ള്ളെ", "sÅ");
        String val453c= val453b.replaceAll("ള്ളേ", "tÅ");
        String val454= val453c.replaceAll("ള്ള", "Å");
        // The joined "ള്" forms, in both spellings, map to "Ä" before the remaining "ള" rules.
        String val455= val454.replaceAll("\u0d33\u0d4d&zwj;", "Ä");
        String val456= val455.replaceAll("\u0d33\u0d4d\u200d", "Ä");
        String val459= val456.replaceAll("ളൈ", "ssf");
        String val460= val459.replaceAll("ളെ", "sf");
        String val460a= val460.replaceAll("ള്ള", "Å");
        String val462= val460a.replaceAll("ളേ", "tf");
        String val463= val462.replaceAll("ള", "f");

        String val464= val463.replaceAll("ഴൈ", "ssg");
        String val465= val464.replaceAll("ഴെ", "sg");
        String val466= val465.replaceAll("ഴേ", "tg");
        String val467= val466.replaceAll("ഴ", "g");

        String val468= val467.replaceAll("ഷ്വൈ", "ssjz");
        String val469= val468.replaceAll("ഷ്വെ", "sjz");
        String val470= val469.replaceAll("ഷ്വ", "jz");
        String val470h= val470.replaceAll("ഹ്വ", "lz");
        String val471= val470h.replaceAll("സ്വേ", "tkz");
        String val472= val471.replaceAll("സ്വൈ", "sskz");
        String val473= val472.replaceAll("സ്വെ", "skz");
        String val474= val473.replaceAll("സ്വ", "kz");
        String val475= val474.replaceAll("വ്വൈ", "ssÆ");
        String val476= val475.replaceAll("വ്വെ", "sÆ");
        String val477= val476.replaceAll("വൈ", "ssh");
        String val478= val477.replaceAll("വെ", "sh");

        String val479= val478.replaceAll("ശ്വേ", "tiz");
        String val480= val479.replaceAll("ശ്വ", "iz");
        String val481= val480.replaceAll("വ്വേ", "tÆ");
        String val482= val481.replaceAll("വ്വ", "Æ");
        String val483= val482.replaceAll("വേ", "th");
        String val484= val483.replaceAll("വോ", "thm");
        String val485= val484.replaceAll("വ", "h");

        String val486= val485.replaceAll("ശ്ശൈ", "ssÈ");
        String val487= val486.replaceAll("ശ്ശെ", "sÈ");
        String val488= val487.replaceAll("ശൈ", "ssi");
        String val489= val488.replaceAll("ശൊ", "sim");
        String val490= val489.replaceAll("ശെ", "si");
        String val491= val490.replaceAll("ശ്രേ", "t{i");
        String val492= val491.replaceAll("ശ്ര", "{i");
        String val493= val492.replaceAll("ശ്ശേ", "tÈ");
        String val494= val493.replaceAll("ശ്ശ", "È");
        String val495= val494.replaceAll("ശോ", "tim");
        String val496= val495.replaceAll("ശേ", "ti");
        String val497= val496.replaceAll("ശ", "i");

        String val498= val497.replaceAll("ഷൈ", "ssj");
        String val499= val498.replaceAll("ഷെ", "sj");
        String val500= val499.replaceAll("ഷേ", "tj");
        String val501= val500.replaceAll("ഷ", "j");

        String val502= val501.replaceAll("സ്സൈ", "ssÊ");
        String val503= val502.replaceAll("സ്സെ", "sÊ");
        String val504= val503.replaceAll("സൈ", "ssk");
        String val505= val504.replaceAll("സെ", "sk");
        String val506= val505.replaceAll("സ്സേ", "tÊ");
        String val507= val506.replaceAll("സ്സ", "Ê");
        String val508= val507.replaceAll("സേ", "tk");
        String val509= val508.replaceAll("സോ", "tkm");
        String val510= val509.replaceAll("സ", "k");

        String val511= val510.replaceAll("ഹൈ", "ssl");
        String val512= val511.replaceAll("ഹെ", "sl");
        String val513= val512.replaceAll("ഹേ", "tl");
        String val514= val513.replaceAll("ഹ", "l");

        // After every consonant rule, the remaining dependent signs are mapped on their own and
        // stay after the consonant they followed: "കി" becomes "I" and then "In". A virama not
        // consumed by a conjunct becomes "v", so "ക്" ends as "Iv".
        String val515= val514.replaceAll("ാ", "m");
        String val516= val515.replaceAll("ി", "n");
        String val517= val516.replaceAll("ീ", "o");
        String val518= val517.replaceAll("ു", "p");
        String val519= val518.replaceAll("ൂ", "q");
        String val520= val519.replaceAll("ഃ", "x");
        String val521= val520.replaceAll("്", "v");
        String val522= val521.replaceAll("ം", "w");
        String val523= val522.replaceAll("ൗ", "u");
        String val524= val523.replaceAll("ൃ", "r");

        // For example, "കേരളം" turns "കേ" into "tI" at val39, "ര" into "c" at val421, "ള" into "f"
        // at val463 and "ം" into "w" at val522, giving "tIcfw".
        return val524;
    }
}
