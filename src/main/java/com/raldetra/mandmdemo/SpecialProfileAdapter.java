/*
 * Binds a list whose first row shows one profile image and whose other rows each show one
 * SpecialProfileListModel as a head and tail text pair. getView shifts the position down by one to
 * reach the backing list. It then sorts the trimmed tail into an email address, a URL, a number
 * (via isNumber) or plain text. The row's click listener sends mail, opens the link, opens the
 * dialer, or does nothing. addItem and setSearchItems change the backing list and call
 * notifyDataSetChanged so the list redraws its rows.
 */
package com.raldetra.mandmdemo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecialProfileAdapter extends BaseAdapter{
	Context context;
	ArrayList<SpecialProfileListModel> items;
	
	/**
	 * Image address for row 0; when it is null or blank, row 0 shows a built-in user icon instead.
	 */
	String imageUrl;
	String rep = null;
	boolean profShown=false;
	public SpecialProfileAdapter(Context context, ArrayList<SpecialProfileListModel> items,String imageUrl) {
		super();
		this.context = context;
		this.items = items;
		this.imageUrl = imageUrl;
	}

	/**
	 * Adds to the same list object passed into the constructor, so its other holders see the new
	 * item too.
	 */
	public void addItem(final SpecialProfileListModel item){
		items.add(item);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the list reference rather than copying it; the image row at position 0 stays either
	 * way.
	 */
	public void setSearchItems(ArrayList<SpecialProfileListModel> items) {
			this.items = items;
			notifyDataSetChanged();
	}
	
	// one extra row at position 0 holds the profile image
	@Override
    public int getCount() {
        // With an empty list the count is 1, so only the image row is shown.
        return items.size()+1;
    }
 
    @Override
    public Object getItem(int index) {
        return items.get(index);
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
	
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View row=convertView;
    	ViewHolder holder=null;
    	// Rows are recycled, and the ViewHolder kept in the tag saves repeated findViewById calls.
    	// Each branch below resets visibility and the click listener, because a recycled view may
    	// carry state from the other row type.
    	if(row==null){
    		LayoutInflater li= LayoutInflater.from(context);
    		row=li.inflate(R.layout.splprofile_listitem, parent, false);
    		
    		holder= new ViewHolder();
    		holder.head = (TextView) row.findViewById(R.id.head_contact);
			holder.tail = (TextView) row.findViewById(R.id.tail12);
			holder.call = (ImageView) row.findViewById(R.id.callbtn);
			holder.profImage=(ImageView)row.findViewById(R.id.profileImage);
			holder.outer_call=(RelativeLayout)row.findViewById(R.id.deatil_contact);
			holder.rel_proimg=(RelativeLayout)row.findViewById(R.id.rel_profileImage);
			holder.progressBar=(ProgressBar)row.findViewById(R.id.img_progressbar);
    		row.setTag(holder);
    	}else
    	{
    		holder=(ViewHolder)row.getTag();
        }
    	if(position==0){
    		holder.profImage.setVisibility(View.VISIBLE);
    		holder.call.setVisibility(View.GONE);
    		holder.head.setVisibility(View.GONE);
    		holder.tail.setVisibility(View.GONE);
    		if(imageUrl != null && imageUrl.trim().length()>0){
    			EntityUtils.lazyImageLoad(holder.profImage,imageUrl);
    		}else{
    			
    			holder.profImage.setImageResource(R.drawable.ic_action_user);
    			holder.progressBar.setVisibility(View.GONE);
    		}
    		// Clears any listener left on a recycled data row.
    		row.setOnClickListener(null);
    		profShown=true;
    	}else
    	{
            // Row n maps to list index n - 1 because row 0 is the image row.
            final SpecialProfileListModel item = (SpecialProfileListModel) getItem(position-1);
    		holder.profImage.setVisibility(View.GONE);
    		holder.progressBar.setVisibility(View.GONE);
    		holder.head.setVisibility(View.VISIBLE);
    		holder.tail.setVisibility(View.VISIBLE);
            
            final String val=item.getTail().trim();
            rep = val;
            Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
            Matcher m = p.matcher(val);
            boolean email_matchFound = m.matches();
            // Must match the whole value; the scheme is optional, so a bare "example.com" matches
            // with host "example" and suffix "com".
            String regex = "((https?|ftp)://)?"; // SCHEME
	    	regex += "([a-z0-9+!*(),;?&=$_.-]+(:[a-z0-9+!*(),;?&=$_.-]+)?@)?";// User and Pass
	    	regex += "([a-z0-9-.]*)\\.([a-z]{2,4})";// Host or IP
	    	regex += "(:[0-9]{2,5})?";// Port
	    	regex += "(/([a-z0-9+$_%-]\\.?)+)*/?"; // Path
	    	regex += "(\\?[a-z+&\\$_.-][a-z0-9;:@&%=+/$_.-]*)?"; // GET Query
	    	regex += "(#[a-z_.-][a-z0-9+$%_.-]*)?";
            Pattern pat = Pattern.compile(regex);
            Matcher mat = pat.matcher(val);
            boolean url_matchFound = mat.matches();
            if(email_matchFound){
            	holder.call.setVisibility(View.GONE);
                holder.head.setText(item.getHead());
                holder.tail.setText(item.getTail());
                row.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						// The rfc822 type limits the chooser to mail apps; if no app can take it,
						// a toast is shown instead.
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("message/rfc822");
						i.putExtra(Intent.EXTRA_EMAIL  , new String[]{val});
						try {
						    context.startActivity(Intent.createChooser(i, "Send mail..."));
						} catch (ActivityNotFoundException ex) {
						    Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
            }else if(url_matchFound){
            	 holder.call.setVisibility(View.GONE);
                 holder.head.setText(item.getHead());
                 holder.tail.setText(item.getTail());
                 row.setOnClickListener(new View.OnClickListener() {
 					
 					public void onClick(View v) {
 						String urlval=val;
 						if(!val.contains("http://") && !val.contains("https://") && !val.contains("ftp://")){
 							urlval="http://"+val;
 						}
 						Intent openUrlIntent = new Intent(Intent.ACTION_VIEW);
 						openUrlIntent.setData(Uri.parse(urlval));
 						context.startActivity(openUrlIntent);
 					}
 				});
            }else if(item.isNumber()){
            	 holder.call.setVisibility(View.VISIBLE);
                 holder.head.setText(item.getHead());
                 holder.tail.setText(item.getTail());
                 row.setOnClickListener(new View.OnClickListener() {
 					
 					public void onClick(View v) {
 						System.out.println("Position here..."+position);
 						// ACTION_DIAL opens the dialer with the number filled in; the user still
 						// places the call.
 						Intent intent = new Intent(Intent.ACTION_DIAL);
 						intent.setData(Uri.parse("tel:" + val));
 						context.startActivity(intent);
 					}
 				});
            }else{
            	 holder.call.setVisibility(View.GONE);
                 holder.head.setText(item.getHead());
                 holder.tail.setText(item.getTail());
                 // Plain text rows get no click action.
                 row.setOnClickListener(null);
            }
        }
		return row;
    }
 
    /**
     * Holds the views of one inflated row and is stored in that row's tag for reuse.
     */
    static class ViewHolder{
    	TextView head;
    	TextView tail;
    	ImageView call;
    	ImageView profImage;
    	ProgressBar progressBar;
    	RelativeLayout rel_proimg,outer_call;
    }

}
