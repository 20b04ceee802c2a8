/*
 * Click listener that opens the phone dialer with a number stored for an entity, looked up by the
 * id given at construction.
 */
package com.raldetra.mandmdemo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

public class CallUserListener implements View.OnClickListener{
    int id;
    Context con;

    public CallUserListener(int id, Context context) {
        this.id = id;
        con = context;
    }

    @Override
    public void onClick(View v) {
        // An id of 0 makes the click do nothing. The number is the third value that
        // EntityUtils.getValues returns for the entity's cursor. ACTION_DIAL only fills in the
        // dialer and does not place the call.
        if(id!=0)
        {
            MySQLiteHelper db = new MySQLiteHelper(con);
            db.open();
            Cursor c = db.getEntityContents(id);
            String number = EntityUtils.getValues(c).get(2);
            c.close();
            db.close();
            Intent i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:" + number));
            con.startActivity(i);
        }
    }
}
