/*
 * Shows a list of messages read from a local SQLite store, revealed a page at a time with a
 * loading footer, and lets the user compose and send a new message with an optional image. On
 * start the list is filled from the database at once and, when online, a fetching MessageOps task
 * also runs, and its completion rebuilds the list from the database. The compose dialog collects a
 * heading, a description and an image from the gallery or the camera. The image is JPEG-compressed
 * and Base64-encoded into the shared attachment field, which the send task adds to a URL-encoded
 * query. A successful send restarts the activity so the list is reloaded.
 */
package com.raldetra.mandmdemo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.desmond.squarecamera.CameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.iharder.Base64;

public class Messages extends AppCompatActivity implements OnServiceFinishListener {
    MessageAdapter adapter;
    ProgressDialog dialog;
    LinearLayout group_lin;
    ListView msg_list;
    ImageButton pop;
    ConnectionDetector connection;
    ArrayList<MessageModel> messages;
    private Handler mHandler;
    private Runnable showMore;
    private ProgressBar progressBar;
    /**
     * True while a showMore run is posted and has not yet run, so repeated scroll events at the
     * bottom do not queue more than one page load.
     */
    private boolean hasCallback;
    Button dialogButtonCancel, dialogButtonOK, send, attach, camara;
    EditText head, desc;
    ProgressDialog dlg;
    /**
     * Base64 text of the last chosen image's JPEG bytes; null means the send query carries no
     * image parameter, and it is set back to null after a successful send.
     */
    String attachment;
    private Bitmap bitmap;
    ImageView take;
    RelativeLayout message_Layout;
    int send_confirmation = 0;

    /**
     * Permission codes come back through onRequestPermissionsResult and pick codes through
     * onActivityResult, so the equal values of the two sets never meet in one callback.
     */
    final int MY_PERMISSIONS_USE_CAMERA = 1, MY_PERMISSIONS_USE_GALLERY = 2;

    private static final int PICK_FROM_GALLERY = 1, PICK_FROM_CAMERA = 2;

    Uri imageUri;
    private Point mSize;

    public Messages() {
        // The runnable reads adapter and progressBar only when it runs, so it can be built here
        // before onCreate assigns them; showMore returns true when nothing is left, and the footer
        // spinner is then hidden.
        showMore = new Runnable() {
            public void run() {
                boolean noMoreToShow = adapter.showMore();
                progressBar.setVisibility(noMoreToShow ? View.GONE : View.VISIBLE);
                // Clearing the flag lets the next time the list reaches its bottom post another
                // page load.
                hasCallback = false;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);

        ImageView background = (ImageView) findViewById(R.id.background);

        // The stored value "background" (also the default when nothing is saved) selects the
        // bundled drawable; any other value makes BlurredAsynctask set the image instead.
        SharedPreferences prefs = getSharedPreferences("background", MODE_PRIVATE);
        String background_image = prefs.getString("background", "background");

        if (background_image.equals("background")) {
            background.setBackgroundResource(R.drawable.bgimage);
        } else {
            BlurredAsynctask.SetBg_Image(background, this);
        }
        message_Layout = (RelativeLayout) findViewById(R.id.message_list_id);


        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // An intent extra "title" replaces the default action bar title.
        String title = "Messages";
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
        }
        actionBar.setTitle(title);
        actionBar.setCustomView(R.layout.message_action_layout);
        actionBar.setHomeAsUpIndicator(R.drawable.actionbar_icon);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setBackgroundDrawable(EntityUtils.getActionBarBgImage(this));

        mHandler = new Handler();

        msg_list = (ListView) findViewById(R.id.msgs);

        group_lin = (LinearLayout) findViewById(R.id.group_lin);
        // The footer is inflated without a parent and added before any adapter is set, since older
        // ListView versions reject footers added after setAdapter.
        View footer = getLayoutInflater().inflate(R.layout.progress_bar_footer, null);
        progressBar = (ProgressBar) footer.findViewById(R.id.progressBar);
        msg_list.addFooterView(footer);
        pop = (ImageButton) findViewById(R.id.popup);
        pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog and overwrites the head, desc, take and button
                // fields, so later image results and sends always act on the most recent dialog.
                final Dialog dialog = new Dialog(Messages.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog);

                head = (EditText) dialog.findViewById(R.id.head);
                desc = (EditText) dialog.findViewById(R.id.description);
                send = (Button) dialog.findViewById(R.id.send);
                take = (ImageView) dialog.findViewById(R.id.take);
                camara = (Button) dialog.findViewById(R.id.camara);
                attach = (Button) dialog.findViewById(R.id.attach);

                dialog.show();
                camara.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // On API 23 and up, isCameraPermissionGranted requests the permission and
                        // returns false when it is missing; the camera is then opened from
                        // onRequestPermissionsResult once the user grants it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (isCameraPermissionGranted()) {
                                launch();
                            }
                        } else {
                            launch();
                        }
                    }
                });
                // add button listener
                attach.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The picked image's URI arrives in onActivityResult under
                        // PICK_FROM_GALLERY.
                        Intent i = new Intent();
                        i.setType("image/*");
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(i, "Select Picture"), PICK_FROM_GALLERY);
                    }

                });
                send_confirmation = 0;
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Heading is checked before description, so only the first empty field
                        // shows an error on each tap.
                        if (head.length() == 0) {
                            head.setError("Please type here ");
                        } else if (desc.length() == 0) {
                            desc.setError("Please type here ");
                        } else if (head.length() == 0 && desc.length() == 0) {
                            head.setError("Please type here ");
                            desc.setError("Please type here ");
                            Toast.makeText(getApplicationContext(), "Please add heading and description", Toast.LENGTH_SHORT).show();
                        } else {
                            // The same Dialog switches to the confirmation layout; the head and
                            // desc fields still point at the earlier EditTexts, which Work reads.
                            dialog.setContentView(R.layout.confirmation_dialog);
                            dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
                            dialogButtonOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
                            dialogButtonOK.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    Work();

                                }
                            });

                            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }

                    }

                    // Builds a form-encoded query; for example heading "Hi there" and description
                    // "ok" give "heading=Hi%20there&description=ok", with "&image=..." added only
                    // when an attachment exists.
                    private void Work() {
                        String query = null;
                        if (attachment != null) {
                            Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("heading", head.getText().toString())
                                    .appendQueryParameter("description", desc.getText().toString())
                                    .appendQueryParameter("image", attachment);
                            query = builder.build().getEncodedQuery();
                        } else {
                            Uri.Builder builder = new Uri.Builder()
                                    .appendQueryParameter("heading", head.getText().toString())
                                    .appendQueryParameter("description", desc.getText().toString());
                            query = builder.build().getEncodedQuery();
                        }
                        // The send task is built with 0 here, while the fetch below uses 1.
                        final MessageOps service = new MessageOps(Messages.this, 0) {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                dlg = new ProgressDialog(Messages.this);
                                dlg.setMessage("Sending ... ");
                                dlg.setTitle("Send Message");
                                dlg.setCancelable(false);
                                dlg.show();
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                // dlg is also dismissed by onServiceFinish, so it is checked for
                                // null and showing first.
                                if (dlg != null && dlg.isShowing())
                                    dlg.dismiss();

                                if (result) {
                                    Toast.makeText(Messages.this, "Success", Toast.LENGTH_SHORT).show();
                                    head.setText("");
                                    desc.setText("");
                                    attachment = null;
                                    // Finishing and restarting the activity without animation runs
                                    // onCreate again, which reloads the list so the new message
                                    // appears.
                                    Intent msg = new Intent(getApplicationContext(), Messages.class);
                                    msg.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    finish();
                                    startActivity(msg);
                                } else {
                                    Toast.makeText(Messages.this, "Failed", Toast.LENGTH_SHORT).show();

                                }
                                super.onPostExecute(result);
                            }
                        };
                        service.setParams(query);
                        service.execute();
                        // The dialog is dismissed as soon as the task starts; progress is shown by
                        // dlg from onPreExecute.
                        dialog.dismiss();
                    }

                });

            }
        });
        // When offline, no fetch runs and only the locally stored messages are shown.
        connection = new ConnectionDetector(this);
        if (connection.isConnectingToInternet()) {
            // After the fetch, the list is rebuilt from the database instead of from a task
            // result, so the fetch must have written its messages there.
            final MessageOps msgcall = new MessageOps(this, 1) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = new ProgressDialog(Messages.this);
                    dialog.setMessage("Fetching messages");
                    dialog.setTitle("Loading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();

                    MySQLiteHelper dbhelper = new MySQLiteHelper(Messages.this);
                    dbhelper.open();
                    messages = dbhelper.getMessages();
                    dbhelper.close();
                    adapter = new MessageAdapter(Messages.this, R.layout.message_row, messages, 5, 5);
                    msg_list.setAdapter(adapter);
                    scroll_function();
                }
            };
            msgcall.initServiceFinishListener();
            msgcall.execute();
        }

        // This load runs at once whether or not a fetch started, so stored messages show while the
        // fetch is in progress and are replaced when it ends.
        MySQLiteHelper dbhelper = new MySQLiteHelper(this);
        dbhelper.open();
        messages = dbhelper.getMessages();
        dbhelper.close();
        adapter = new MessageAdapter(this, R.layout.message_row, messages, 5, 5);
        msg_list.setAdapter(adapter);
        scroll_function();

    }

    /**
     * Opens the square camera screen; its photo URI comes back in onActivityResult under
     * PICK_FROM_CAMERA.
     */
    private void launch() {

        Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(startCustomCameraIntent, PICK_FROM_CAMERA);
    }

    /**
     * Called after each new adapter is set; the listener reads the adapter field when events fire,
     * so it always acts on the current adapter.
     */
    public void scroll_function() {

        msg_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                adapter.notifyDataSetChanged();
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer view; for example 5 rows plus footer give 6,
                // and with first visible 1 and 5 visible the sum is 6, so a page load is posted
                // unless the adapter reports its end or one is already pending.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !adapter.endReached() && !hasCallback) {
                    // The 300 ms delay lets the footer spinner show before more rows are added.
                    mHandler.postDelayed(showMore, 300);
                    hasCallback = true;
                }
            }
        });
        // The footer spinner is shown only when there are more than 5 messages.
        progressBar.setVisibility(messages.size() > 5 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.messages_menu, menu);
        // The filter item uses an action view, which takes its own clicks; the listener forwards
        // them through performIdentifierAction so onOptionsItemSelected still handles the filter
        // case.
        final MenuItem item = menu.findItem(R.id.filter);
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menu.performIdentifierAction(item.getItemId(), 0);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation goes to whichever dashboard is stored in the database, not to the
            // parent activity.
            case android.R.id.home:
                DashBoardItems();
                break;
            case R.id.group_lin:
                System.out.println("The click here group lin...");
                break;
            case R.id.filter:
                System.out.println("The click here filter lin...");
                Intent i = new Intent(getApplicationContext(), MessageFilter.class);
                startActivity(i);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the stored name under "dashboard" and starts the activity class that DashBoard_Select
     * returns for it.
     */
    private void DashBoardItems() {

        MySQLiteHelper dbhelper = new MySQLiteHelper(this);
        dbhelper.open();
        String dashboard_name = dbhelper.getDashboardItems("dashboard");
        dbhelper.close();
        DashBoard_Select dashboardSelect = new DashBoard_Select();
        Class dashboardActivity = dashboardSelect.DashBoard_Activity(dashboard_name);
        Intent i = new Intent(getApplicationContext(), dashboardActivity);
        startActivity(i);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        if (requestCode == PICK_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            try {
                // The previous bitmap is taken off the view and recycled before a new one is decoded
                // into the same field, so a pick that fails leaves no recycled bitmap shown.
                if (bitmap != null) {
                    take.setImageBitmap(null);
                    bitmap.recycle();
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                InputStream stream = this.getContentResolver().openInputStream(data.getData());

                bitmap = BitmapFactory.decodeStream(stream);
                assert stream != null;
                stream.close();

                take.setImageBitmap(bitmap);
                // An item that decodes to no bitmap takes the same path as one that cannot be read.
                if (bitmap == null)
                    throw new IOException("Not an image: " + data.getData());

                // Quality 100 keeps the whole JPEG, and every byte of it goes into the Base64
                // attachment sent with the message.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] byteArray = baos.toByteArray();
                attachment = Base64.encodeBytes(byteArray);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);

        // Any result except cancellation is accepted for the camera, and the photo is read from
        // the URI in the returned intent.
        if (resultCode != Activity.RESULT_CANCELED && requestCode == PICK_FROM_CAMERA) {
            try {
                Uri photoUri = data.getData();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                InputStream stream = this.getContentResolver().openInputStream(photoUri);

                bitmap = BitmapFactory.decodeStream(stream);
                assert stream != null;
                stream.close();
                if (bitmap == null)
                    throw new IOException("Not an image: " + photoUri);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] byteArray = baos.toByteArray();
                attachment = Base64.encodeBytes(byteArray);
                take.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dismisses whichever progress dialog is showing and rebuilds the list from the database, the
     * same reload the fetch task does in onPostExecute.
     */
    @Override
    public void onServiceFinish() {
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        MySQLiteHelper dbhelper = new MySQLiteHelper(this);
        dbhelper.open();
        messages = dbhelper.getMessages();
        dbhelper.close();
        adapter = new MessageAdapter(this, R.layout.message_row, messages, 5, 5);
        msg_list.setAdapter(adapter);
        scroll_function();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On a grant, the action that needed the permission is run again; a denial or an empty
        // result array does nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_USE_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launch();
                }
                break;
            case MY_PERMISSIONS_USE_GALLERY:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    // CATEGORY_OPENABLE limits the choice to items that openInputStream can read
                    // in onActivityResult.
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(i, PICK_FROM_GALLERY);
                }
                break;
        }
    }

    /**
     * Below API 23 permissions are granted at install, so true is returned at once; on 23 and up a
     * missing permission is requested and false is returned.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_USE_CAMERA);
                return false;
            }
            return true;
        }
        return true;
    }
}
