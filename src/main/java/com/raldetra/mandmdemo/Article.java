/*
 * Shows one article screen: a header image that slides at half the scroll speed, a background
 * chosen from a saved preference, and a column of rows built from article items stored in the
 * local database. onCreate reads the items for id 5 into three parallel lists, sorts them by their
 * sort key and hands them to Add_Views, which turns each content type into a view. When the
 * database has no rows, onCreate inserts sample items instead. Fetch_Article can pull items from
 * the server and store them through the same database helper. The Up button opens whichever
 * dashboard activity the database names.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Collections;

import org.acra.ACRA;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article extends AppCompatActivity implements ObservableScrollView.OnScrollChangedListener{

    /**
     * content_linear receives one row per article item from Add_Views; main_lin only has its
     * background color set here.
     */
    LinearLayout content_linear,main_lin;
    /**
     * contenttype_al, value_al and sortorder_al are parallel: index i in each describes the same
     * article item, so any reordering must move all three together.
     */
    ArrayList<String>contenttype_al,value_al;
    /**
     * count is the number of rows read from the cursor and bounds the Add_Views loop; it stays 0
     * unless the database returned rows.
     */
    int obtained_id, count;
    RelativeLayout article_parent;
    ImageView head_img;
    /**
     * Wraps the header image and is the view that onScrollChanged moves.
     */
    private View imgContainer;
    ArrayList<String> sortorder_al;
    /**
     * Base URL only; Fetch_Article appends the query parameters to it.
     */
    String article_fetch_url="https://app-server.example/api.php?api=fetch_article";
    AppUtils utils;
    String UUID;
    /**
     * Stays null: each image item in Add_Views keeps its own handler, so the header image's
     * callbacks hide no item's spinner.
     */
    ProgressBar_DynamicHandling mProgressBarHandler;
    ProgressBar pBar;
    RelativeLayout retry;
    ObservableScrollView mScrollView ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_layout);

        retry = (RelativeLayout) findViewById(R.id.retry);
        pBar= (ProgressBar) findViewById(R.id.progressBar1);
        main_lin=(LinearLayout)findViewById(R.id.main_lin);
        content_linear=(LinearLayout)findViewById(R.id.content_lin);
        article_parent=(RelativeLayout)findViewById(R.id.article_parent);
        head_img=(ImageView)findViewById(R.id.head_img);
        mScrollView = (ObservableScrollView) findViewById(R.id.article_scroll);
        // Registers this activity so that onScrollChanged can move the header as the content
        // scrolls.
        mScrollView.setOnScrollChangedListener(this);
        imgContainer = findViewById(R.id.img_container);

        // Loads the header image and shows the launcher icon if the load fails. Both callbacks
        // return false, so Glide still sets the result into head_img itself.
        Glide.with(this)
                .load("http://shop-images.example/media/catalog/product/cache/5/image/700x700/9df78eab33525d08d6e5fb8d27136e95/1/_/1_3_11.jpg")
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        head_img.setImageResource(R.drawable.ic_launcher);
                        // the image items keep their own handlers, so this one stays null
                        if (mProgressBarHandler != null) {
                            mProgressBarHandler.gone();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (mProgressBarHandler != null) {
                            mProgressBarHandler.gone();
                        }
                        return false;
                    }
                })
                .into(head_img);


        ImageView background1 = (ImageView) findViewById(R.id.background);
        // A missing key returns the default "background", which selects the bundled image; any
        // other saved value makes BlurredAsynctask set the background instead.
        SharedPreferences prefs = getSharedPreferences(
                "background", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("background", "background");
        main_lin.setBackgroundColor(Color.parseColor("#CFD8DC"));
        if (restoredText.equals("background")) {
            background1.setBackgroundResource(R.drawable.bgimage);
        } else {
            BlurredAsynctask.SetBg_Image(background1, Article.this);
        }

        utils=new AppUtils(this);
        // Sent as the uuid query parameter by Fetch_Article.
        UUID =utils.getUUID();

        ActionBar actionBar=getSupportActionBar();

        String title="Article";

        // The caller may pass a "title" extra; without one the action bar reads "Article".
        if(getIntent().hasExtra("title"))
        {
            title=getIntent().getStringExtra("title");
        }
        actionBar.setTitle(title);

        actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(Article.this));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);

        obtained_id=5;
        MySQLiteHelper db = new MySQLiteHelper(Article.this);
        db.open();
        // Reads the stored article items for id 5; the row count decides between showing them and
        // inserting sample items.
        Cursor c= db.getArticleData(obtained_id);

        if(c.getCount()>0)
        {
            contenttype_al=new ArrayList<>();
            value_al=new ArrayList<>();
            sortorder_al=new ArrayList<>();

            count=c.getCount();
            c.moveToFirst();
            System.out.println("Count is :"+count);

            // Copies each row's content_type, value and sortorder into the parallel lists,
            // advancing the cursor one row per pass.
            for(int i=0;i<count;i++)
            {
                contenttype_al.add(c.getString(c.getColumnIndex("content_type")));
                value_al.add(c.getString(c.getColumnIndex("value")));
                sortorder_al.add(c.getString(c.getColumnIndex("sortorder")));
                c.moveToNext();
            }

            // Exchange sort, ascending by numeric sort order, that swaps all three lists at once
            // to keep them aligned. For example, orders "3","2","4": d=0 swaps 3 and 2, giving
            // "2","3","4", and no later comparison swaps. Equal keys are never swapped. A
            // non-numeric sortorder makes Integer.parseInt throw NumberFormatException.
            for (int d = 0; d < count; d++) {
                for (int e = d + 1; e < count; e++) {
                    if (Integer.parseInt(sortorder_al.get(d)) > Integer.parseInt(sortorder_al.get(e))) {
                        Collections.swap(sortorder_al, d, e);
                        Collections.swap(contenttype_al, d, e);
                        Collections.swap(value_al, d, e);
                    }
                }
            }

            // The lists are now in display order, so rows are appended top to bottom in that
            // order.
            Add_Views();

        }
        else
        {
            // With no stored rows, three sample items with menu id 5 are built and inserted: a
            // title with sort 3, text content with sort 4 and a video with sort 2.
            ArrayList<Article_Model> article = new ArrayList<>();
            for(int s=1;s<4;s++)
            {
                Article_Model model=new Article_Model();
                model.setId(s);

                if(s==1) {
                    model.set_content_type("title");
                    model.set_value("Medicine Ball");
                    model.set_sort(3);
                }
                else if(s==2) {
                    model.set_content_type("textcontent");
                    model.set_value("A medicine ball (also known as an exercise ball, a med ball, or a fitness ball) is a weighted ball roughly the diameter of the shoulders (approx. 13.7 inches), often used for rehabilitation and strength training.[1] The medicine ball also serves an important role in the field of sports medicine. However, it should not be confused with the larger, inflated exercise ball.\n\nMedicine balls are usually sold as 2–25 lb (1–11 kg) balls and are used effectively in plyometric weight training to increase explosive power in athletes in all sports. Some medicine balls are up to 14\" wide and up to 14 lbs weight, or in the form of weighted basketballs. Modern exercise balls are larger, up to 36\" diameter.\n\nA med ball is used for children training as the best way to overcome fear of free weights exercises. It is also one of the favorite equipment in gyms because if a med ball falls down it doesn't damage the floor.[2]\n\nHippocrates is said to have stuffed animal skins for patients to toss for “medicinal” purposes.[3] Persia in 1705 used similar large balls. The term \"medicine ball\" dates back to at least 1876, in American Gymnasia and Academic Record, by Robert Jenkins Roberts, JR. Mr. Roberts also invented the Indian Club and the sand pile as a play scape. Mr. Roberts through the Boston YMCA started the Boston Marathon. The name \"medicine ball\" is a play on the American Indian device, the \"medicine bag\" which the medicine ball resembles. Native American culture was experiencing a rebirth of appreciation in the minds of European Americans as witnessed by the creation of the American Boy Scouts movement at the same time as the invention of these exercise tools by Mr. Roberts.");
                    model.set_sort(4);
                }
                else if(s==3) {
                    model.set_content_type("video");
                    model.set_value("https://www.youtube.com/watch?v=kX5Kkfc71bk");
                    model.set_sort(2);

                }

                model.setMenu_id(5);
                article.add(model);
            }
            db.insertArticle(article);

            // count is still 0 on this path, so the loop in Add_Views runs no passes.
            Add_Views();
        }

        // The cursor has been read in full by this point, so closing it and the helper here covers
        // both branches.
        c.close();
        db.close();

        // When online, the server's article items are fetched and stored; they show on the next
        // opening.
        if (new ConnectionDetector(this).isConnectingToInternet())
            new Fetch_Article().execute();

    }

    /**
     * Builds one horizontal row per item from index 0 to count - 1 and appends it to
     * content_linear. The content type picks the child view, and value_al supplies its URL, hint
     * or text.
     */
    public void Add_Views()
    {
        for(int i=0;i<count;i++)
        {
            // Each row gets 10 px of top padding and id i; the child added below is given the same
            // id.
            final LinearLayout hor_lin = new LinearLayout(Article.this);
            hor_lin.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams horlin_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            hor_lin.setLayoutParams(horlin_lp);
            hor_lin.setPadding(0, 10, 0, 0);
            hor_lin.setId(i);

            // Content types are matched exactly and case-sensitively. A type that matches none of
            // the branches still adds an empty row.
            if(contenttype_al.get(i).equals("image"))
            {
                RelativeLayout rel_img=new RelativeLayout(Article.this);
                final ImageView image_v = new ImageView(Article.this);
                LinearLayout.LayoutParams rel_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout.LayoutParams imagev_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                rel_img.setLayoutParams(rel_lp);
                image_v.setLayoutParams(imagev_lp);

                // FIT_XY stretches the image to the full width and a fixed 300 px height, ignoring
                // its aspect ratio.
                image_v.setScaleType(ImageView.ScaleType.FIT_XY);
                image_v.getLayoutParams().height = 300;
                image_v.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                image_v.setId(i);
                rel_img.addView(image_v);
                hor_lin.addView(rel_img);

                // The progress overlay is placed inside rel_img, and the Glide callbacks below
                // hide it when the load ends, whether it succeeds or fails.
                final ProgressBar_DynamicHandling progress = new ProgressBar_DynamicHandling(Article.this, rel_img);
                progress.show();

                Glide.with(Article.this)
                        .load(value_al.get(i))
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                image_v.setImageResource(R.drawable.ic_launcher);
                                progress.gone();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                progress.gone();
                                return false;
                            }
                        })
                        .into(image_v);

                // Captured per item so that each click listener opens its own URL.
                final String path=value_al.get(i);

                image_v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Passes a one-element urls array, so position 0 is this image.
                        Intent i = new Intent(Article.this, MessageFullImage.class);
                        i.putExtra("urls", new String[]{path});
                        i.putExtra("position", 0);
                        startActivity(i);
                    }
                });

            }

            else if(contenttype_al.get(i).equals("textarea"))
            {
                // The value becomes a hint, so the field starts empty and shows the value in grey
                // until the user types.
                final EditText edit_v = new EditText(new ContextThemeWrapper(Article.this, R.style.EditTextStyle));
                LinearLayout.LayoutParams editv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                edit_v.setLayoutParams(editv_lp);
                edit_v.setHint(value_al.get(i));
                edit_v.setHintTextColor(Color.parseColor("#808080"));
                edit_v.setTextColor(Color.parseColor("#000000"));
                edit_v.setId(i);
                hor_lin.addView(edit_v);

            }
            else if(contenttype_al.get(i).equals("title"))
            {
                TextView label=new TextView(Article.this);
                // Wraps the value as " value: ". For example, "Medicine Ball" is shown as "
                // Medicine Ball: " in bold at 20 sp.
                label.setText(" " + value_al.get(i) + ": ");
                label.setTextColor(Color.parseColor("#000000"));
                label.setTextSize(20);
                label.setTypeface(null, Typeface.BOLD);
                label.setId(i);
                label.setPadding(0,0,10,0);
                hor_lin.addView(label);

            }
            else if(contenttype_al.get(i).equals("textcontent"))
            {
               // Uses the same " value: " wrapping as titles, but at 18 sp and normal weight.
               TextView label=new TextView(Article.this);
                label.setText(" "+value_al.get(i)+": ");
                label.setTextSize(18);
                label.setTextColor(Color.parseColor("#000000"));
                label.setPadding(0, 0, 10, 0);
                label.setId(i);
                hor_lin.addView(label);

            }
            else if(contenttype_al.get(i).equals("video"))
            {
                // The value is parsed as a URI and played in a 300 x 300 VideoView. A
                // MediaController anchored to the view supplies play and seek controls.
                VideoView video=new VideoView(Article.this);
                FrameLayout.LayoutParams fl=new FrameLayout.LayoutParams(300,300);
                video.setLayoutParams(fl);
                MediaController mc = new MediaController(Article.this);
                mc.setAnchorView(video);
                mc.setMediaPlayer(video);
                Uri video_url = Uri.parse(value_al.get(i));
                video.setMediaController(mc);
                video.setVideoURI(video_url);
                video.requestFocus();
                video.setPadding(0, 0, 10, 0);
                video.setId(i);
                hor_lin.addView(video);
            }


            // Every row is appended, whether or not its type matched.
            content_linear.addView(hor_lin);
        }
    }

    //listener for sliding image with scrolling.
    @Override
    public void onScrollChanged(int deltaX, int deltaY) {
        // Reposition the header
        int scrollY = mScrollView.getScrollY(); //for verticalScrollView
        // Moving the header down by half the scroll offset makes it scroll at half the speed of
        // the content. For example, scrollY 200 gives a translation of 100, so the header appears
        // to rise only 100 px.
        imgContainer.setTranslationY(scrollY * 0.5f);
    }


    /**
     * Requests the article items from the server and stores them through MySQLiteHelper.
     * doInBackground only builds and queues a Volley request, then returns. onPostExecute
     * therefore hides pBar as soon as the request is queued, and the listeners handle the response
     * later.
     */
    public class Fetch_Article extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // phone1 falls back to the device line number from TelephonyManager when
            // AppController.phoneNumber1 is null. The other values are appended as they are.
            article_fetch_url = article_fetch_url + "&appid=" + AppController.app_id + "&gcmid=" + AppController.gcm_key + "&phone1=" + (AppController.phoneNumber1 == null ? ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number() : AppController.phoneNumber1) + "&phone2=" + AppController.phoneNumber2 + "&time=" + AppController.last_update_time + "&uuid=" + UUID;
            Log.d("artcle fetch url", "update check url:" + article_fetch_url);

            StringRequest strReq = new StringRequest(Request.Method.GET, article_fetch_url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("update check response", "update  check response:\n" + response);
                            MySQLiteHelper db = new MySQLiteHelper(Article.this);
                            db.open();
                            try {
                                JSONObject obj = new JSONObject(response);

                                // The status is compared case-insensitively. "ok" marks the device
                                // as registered on the server and stores the articlefields items.
                                // A missing "status" throws JSONException, which the catch below
                                // handles.
                                if (obj.getString("status").equalsIgnoreCase("ok")) {
                                    GCMRegistrar.setRegisteredOnServer(Article.this, true);
                                    JSONObject result = obj.getJSONObject("result");
                                    ArrayList<Article_Model> article = new ArrayList<>();
                                    //retieve article items
                                    JSONArray articleArr=result.getJSONArray("articlefields");
                                    for (int i = 0; i < articleArr.length(); i++) {
                                        JSONObject item = articleArr.getJSONObject(i);
                                        Article_Model model = new Article_Model();
                                        // optInt gives 0 and optString an empty string when a key
                                        // is absent. Backslashes are stripped from value, so
                                        // "a\/b" becomes "a/b".
                                        model.setId(item.optInt("id"));
                                        model.set_content_type(item.optString("content_type"));
                                        model.set_value(item.optString("value").replace("\\", ""));
                                        model.set_sort(item.optInt("sort"));
                                        model.setMenu_id(item.optInt("menu_id"));
                                        article.add(model);
                                    }
                                    db.insertArticle(article);

                                } else {
                                    // Any other status shows the server's "remark" as a toast. If
                                    // that key is missing, getString throws and the catch branch
                                    // runs.
                                    String error = obj.getString("remark");
                                    Toast.makeText(Article.this, error, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                //reporting the exception to ACRA.
                                ACRA.getErrorReporter().handleException(e);
                                // Broadcasts the package name plus ".DISPLAY_MESSAGE" with a
                                // JsonException flag, so a receiver can report the parse failure.
                                Intent intent = new Intent(getApplicationContext().getPackageName() +".DISPLAY_MESSAGE");
                                intent.putExtra("JsonException", true);
                                sendBroadcast(intent);
                            }
                            // Reached after both the success path and the JSON-error path.
                            db.close();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            VolleyLog.d("Nzm", "Error: " + error.getMessage());
                            // On a network or server error, the device is marked as not
                            // registered, and a broadcast with the same action carries an
                            // ErrorResponse flag.
                            GCMRegistrar.setRegisteredOnServer(Article.this, false);
                            Intent intent = new Intent(getPackageName() + ".DISPLAY_MESSAGE");
                            intent.putExtra("ErrorResponse", true);
                            sendBroadcast(intent);
                        }
                    }
            );
            // Sets a 60 s timeout with 0 retries and a backoff multiplier of 1.0, so the request
            // is tried only once.
            strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding String request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "Article_Fetch_Req");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow opens the dashboard activity; every item is still passed on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                DashBoardItems();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }
    private void DashBoardItems() {
        // Reads the saved dashboard name, maps it to an activity class through DashBoard_Select
        // and starts that class.
        MySQLiteHelper db=new MySQLiteHelper(Article.this);
        db.open();
        String dashboard_name=db.getDashboardItems("dashboard");
        db.close();

        DashBoard_Select dashboardSelect=new DashBoard_Select();
        Class dashboardActivity=dashboardSelect.DashBoard_Activity(dashboard_name);

        Intent i=new Intent(getApplicationContext(),dashboardActivity);
        startActivity(i);
    }


}
