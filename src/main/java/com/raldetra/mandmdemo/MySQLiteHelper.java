/*
 * Keeps a local SQLite copy of app content (menus, dashboard buttons, messages, forms, articles,
 * gallery items, settings, registration and about/disclaimer data) and serves it to the rest of
 * the app as model lists, single strings or raw cursors. The table schemas are built as SQL
 * strings and run by onCreate; most other methods go through the shared db field, so open() must
 * be called first. Content is refreshed by clearing tables with cleartables and then calling the
 * batch insert methods, each of which writes a whole list inside one transaction. Menu rows form a
 * tree through parentid, and per-item display properties and extra values hang off it in
 * Menu_props and Entities, which the button builders join in by hand with one extra query per row.
 */
package com.raldetra.mandmdemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySQLiteHelper extends SQLiteOpenHelper {
    
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "DB" + AppController.app_string + "lib";

	private static final String KEY_ID = "_id";

    /**
     * Shared handle set by open() and used by nearly every query and insert method; onCreate and
     * onUpgrade use the handle passed to them instead.
     */
    SQLiteDatabase db;
    
    /**
     * The _id column here has no type and is not a primary key, so it does not auto-number; the
     * registration methods keep a single row by always writing and reading _id 1.
     */
    final String Appgeneral_TABLE = "CREATE TABLE IF NOT EXISTS Appgeneral( "
    		+"_id, "
    		+"user_phone TEXT,"
    		+"registration_code TEXT, "
    		+"status TEXT)";
    
    final String Dashboard_TABLE = "CREATE TABLE IF NOT EXISTS Dashboard( "
    		+KEY_ID +" INTEGER PRIMARY KEY , "
    		+"icon TEXT, "
    		+"name VARCHAR(20), "
    		+"target VARCHAR(20), "
    		+"sort_order INTEGER , "
    		+"button_bg_image VARCHAR(20), "
    		+"text_color VARCHAR(20))";
    
    final String Menu_TABLE = "CREATE TABLE IF NOT EXISTS Menu( "
    		+KEY_ID +" INTEGER PRIMARY KEY , "
    		+"text TEXT, "
    		+"parentid INTEGER, "
    		+"sortorder INTEGER, "
    		+"target VARCHAR(20))";
    
    final String Menu_props_TABLE = "CREATE TABLE IF NOT EXISTS Menu_props( "
    		+KEY_ID +" INTEGER PRIMARY KEY , "
    		+"itemid INTEGER, "
    		+"property TEXT, "
    		+"value TEXT, "
    		+"FOREIGN KEY(itemid) REFERENCES Menu(_id)"+
    		")";
    final String Entities_TABLE = "CREATE TABLE IF NOT EXISTS Entities( "
    		+KEY_ID +" INTEGER PRIMARY KEY , "
    		+"menu_id INTEGER, "
    		+"property TEXT, "
    		+"value TEXT,"
    		+"tail TEXT, "
    		+"FOREIGN KEY(menu_id) REFERENCES Menu(_id)"
    		+")";
    final String Message_TABLE = "CREATE TABLE IF NOT EXISTS Message( "
    		+KEY_ID +" INTEGER PRIMARY KEY , "
    		+"heading TEXT, "
    		+"desc text,"
    		+"date text,"
    		+ "thumb text,"
    		+ "image text)";
    
    final String Settings_TABLE = "CREATE TABLE IF NOT EXISTS SettingsDashBoard( "
    		+KEY_ID +" INTEGER PRIMARY KEY , "
    		+"property CHAR(20), "
    		+"value CHAR(50))";
    
    final String Gallery_TABLE = "CREATE TABLE IF NOT EXISTS GalleryData( "
    		+KEY_ID +" INTEGER PRIMARY KEY , "
    		+"image TEXT, "
    		+"caption text,"
    		+"added_on text,"
    		+ "thumbnail text,"
    		+ "menu_id INTEGER)";
    
    final String Form_TABLE = "CREATE TABLE IF NOT EXISTS FormData( "
    		+KEY_ID +" INTEGER PRIMARY KEY , "
    		+"input_type TEXT, "
    		+"name text,"
    		+"label text,"
    		+ "value text,"
    		+ "required text,"
    		+ "sortorder INTEGER,"
    		+ "menu_id INTEGER,"
    		+ " FOREIGN KEY(menu_id) REFERENCES Menu(_id)"+")";
    
    final String Article_TABLE = "CREATE TABLE IF NOT EXISTS ArticleData( "
    		+KEY_ID +" INTEGER PRIMARY KEY , "
    		+"content_type TEXT, "
    		+"value text,"
    		+ "sortorder INTEGER,"
    		+ "menu_id INTEGER,"
    		+ " FOREIGN KEY(menu_id) REFERENCES Menu(_id)"+")";

	/**
	 * This table has no _id column, so insertAboutDisclaimer binds exactly seven values in this
	 * column order.
	 */
	final String AboutDisclaimer_TABLE="CREATE TABLE IF NOT EXISTS About_Disclaimer( "
			+"name TEXT, "
			+"phone text,"
			+"email text,"
			+ "address text,"
			+ "domain text,"
			+ "logo text,"
			+ "disclaimer_link text"+")";
	
	
   public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME , null, DATABASE_VERSION);    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    	
    	// All statements use IF NOT EXISTS, so running this again on an existing database only
    	// adds the tables that are absent.
    	db.execSQL(Appgeneral_TABLE);
    	db.execSQL(Dashboard_TABLE);
        db.execSQL(Menu_TABLE);
        db.execSQL(Menu_props_TABLE);
        db.execSQL(Entities_TABLE);
        db.execSQL(Message_TABLE);
        db.execSQL(Settings_TABLE);
        db.execSQL(Gallery_TABLE);
        db.execSQL(Form_TABLE);
        db.execSQL(Article_TABLE);
		db.execSQL(AboutDisclaimer_TABLE);
    }
   
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS Dashboard");
        // Only Dashboard is dropped, so this recreates Dashboard empty while every other table
        // keeps its rows because of IF NOT EXISTS.
        onCreate(db);
    }	
    MenuModel b_model;
    public void cleartables(){
			SQLiteDatabase db =   this.getWritableDatabase();
			// Creating SettingsDashBoard first makes sure it exists; its rows and the Appgeneral
			// registration row are left in place, while every other content table is emptied.
			db.execSQL(Settings_TABLE);
			db.execSQL("DELETE FROM Dashboard");
			db.execSQL("DELETE FROM Menu");
			db.execSQL("DELETE FROM Menu_props");
			db.execSQL("DELETE FROM Entities");
			db.execSQL("DELETE FROM Message");
			db.execSQL("DELETE FROM FormData");
			db.execSQL("DELETE FROM ArticleData");
			db.execSQL("DELETE FROM GalleryData");
			db.execSQL("DELETE FROM About_Disclaimer");
    }
    public void clearDB(){
		SQLiteDatabase db =   this.getWritableDatabase();
		// The path is read from a live handle before closing, because deleteDatabase needs the
		// file and also removes SQLite's companion journal files.
		File file = new File(db.getPath());
		// Calls the override below, which closes the shared db field rather than the local handle
		// fetched above.
		close();
		SQLiteDatabase.deleteDatabase(file);
    }

    /**
     * Must run before the query and insert methods, which all dereference the db field; returns
     * this so it can be chained after construction.
     */
    public MySQLiteHelper open()
    {
        db = this.getWritableDatabase();
        return this;
    }

    public boolean isOpen()
    {
        // Reports only whether open() has assigned the handle, not whether the connection is still
        // open.
        return (db != null);
    }

    @Override
    public void close()
    {
        db.close();
    }
    
    /**
     * The caller owns the returned cursor and must close it; rows come ordered by sort_order.
     */
    public Cursor getDashboard(){
    	return db.query("Dashboard",
    			null,
    			null, 
    			null, 
    			null,
    			null, 
    			"sort_order ASC");
    }

    /**
     * Reads the single registration row (_id 1) and returns an empty string when it has not been
     * written yet.
     */
    public String getRegisteredMobileNo(){
    	String retVal="";
    	Cursor c = db.query("Appgeneral",
    			null,
    			"_id=1",
    			null,
    			null,
    			null, 
    			null);
    	if(c!=null && c.getCount()>0){
    		c.moveToFirst();
    		retVal=c.getString(c.getColumnIndex("user_phone"));
    	}
    	assert c != null;
    	c.close();
    	return retVal;
    }
 
    public String getRegStatus(){
    	String retVal="";
    	Cursor c = db.query("Appgeneral",
    			null,
    			"_id=1",
    			null,
    			null,
    			null, 
    			null);
    	if(c!=null && c.getCount()>0){
    		c.moveToFirst();
    		retVal=c.getString(c.getColumnIndex("status"));
    		}
    	assert c != null;
    	c.close();
    	return retVal;
    }
    
    public String getRegCode(){
    	String retVal="";
    	Cursor c = db.query("Appgeneral",
    			null,
    			"_id=1",
    			null,
    			null,
    			null, 
    			null);
    	if(c!=null && c.getCount()>0){
    		c.moveToFirst();
    		retVal=c.getString(c.getColumnIndex("registration_code"));
    	}
    	assert c != null;
    	c.close();
    	return retVal;
    }
    
    /**
     * Writes the single registration row, updating it when _id 1 exists and inserting it
     * otherwise.
     */
    public int insertRegDetails(String phone, String regid, String status)
    {
    	Cursor c = db.query("Appgeneral",
    			null,"_id=1",
    			null,
    			null,
    			null, 
    			null);
        
        ContentValues cv = new ContentValues();

        cv.put("_id", 1);
        // Null or empty arguments are left out, so an update keeps the stored value; for example
        // ("", "abc", null) on an existing row changes only registration_code.
        if(phone!=null && phone.length()>0)
        	cv.put("user_phone", phone);
        if(regid!=null && regid.length()>0)
        	cv.put("registration_code", regid);
        if(status!=null && status.length()>0)
        	cv.put("status", status);
        int ret = 0;
        if(c.getCount()>0){
        	// With no where clause this updates every Appgeneral row; the return is the affected
        	// row count, while the insert branch returns the new row id or -1 on failure.
        	ret=db.update("Appgeneral", cv, null, null);       	
        }
        else{
        	ret=(int) db.insert("Appgeneral", null, cv);
        }
        
    	c.close();
    	return ret;
    }
    
    /**
     * Returns the siblings of the given item, meaning the children of its parent; the result is
     * null when the id is not in Menu, and an empty list when the parent has no children.
     */
    public ArrayList<MenuModel> goBack(int id){
    	ArrayList<MenuModel> list=null;
    	Cursor c1= db.query("Menu", new String[] { "parentid" },
    			"_id="+id, null, null, null, null);	
    	if(c1.getCount()>0){
    		c1.moveToFirst();
    		int parentId=c1.getInt(0);
    		list=getButtons(parentId);
    	}
    	c1.close();
    	
    	return list;
    }
    
    
    /**
     * Returns the text of the Menu row whose _id is given, or an empty string when none matches.
     */
    public String getParentName(int parentid){
    	String name="";
    	Cursor c=db.query("Menu", 
		         null, 
		         "_id=" + parentid, 
		         null, 
		         null, 
		         null,
		         null); 
		
		         if (c != null && c.getCount()>0) {
		         c.moveToFirst();   
		         name = c.getString(c.getColumnIndex("text"));
		        
		         }
		        assert c != null;
		        c.close();
    	return name;
    }
    
    /**
     * Looks in Menu first and falls back to Dashboard (using its name column as text) when no Menu
     * row has that id; returns null when neither table has it.
     */
    public MenuModel getMenuModelForId(String id){
    	Cursor c=null;
    	MenuModel menu=null;
    	c= db.query("Menu", new String[] { "text","target" }, "_id=" + id, null, null, null, null);
    	if(c!=null && c.getCount()>0){
    		if (c.moveToFirst()) {
    			menu=new MenuModel(c.getString(c.getColumnIndex("text")));
    			menu.setTarget(c.getString(c.getColumnIndex("target")));
	        }
    	}
    	else{
    		// The first cursor is closed before the variable is reused for the Dashboard query, so
    		// each cursor is closed once.
    		c.close();
    		c= db.query("Dashboard", new String[] { "name","target" }, "_id=" + id, null, null, null, null);
    		if(c!=null && c.getCount()>0){
	        	if(c.moveToFirst()){
	        		menu=new MenuModel(c.getString(c.getColumnIndex("name")));
	        		menu.setTarget(c.getString(c.getColumnIndex("target")));
	        	}
        	}
    	}
        assert c != null;
        c.close();
        return menu;
    }
    
    /**
     * Builds button models for the children of parentId in sortorder order, reading each row's
     * display properties and relation value with extra queries per row.
     */
    public ArrayList<MenuModel> getButtons(int parentId){
    	Cursor c = db.query("Menu", 
    			null, 
    			"parentid="+parentId, 
    			null, 
    			null,
    			null, 
    			"sortorder");
    	
    	ArrayList<MenuModel> buttons = new ArrayList<MenuModel>();
    	MenuModel b_model;
    	
    	if(c.getCount()>0){
    		c.moveToFirst();
    		do{
    			String width;
    			String height;
    			// Column indices follow the Menu schema order: 0 _id, 1 text, 2 parentid, 3
    			// sortorder, 4 target.
    			String text = c.getString(1);
    			String bg = null;
    			int id = c.getInt(0);
    			Cursor c1= db.query("Menu_props", null, "itemid="+id, null, null, null, null);
    			
    			// With no property rows both sizes default to wrap_content; when rows exist but
    			// lack width or height, that size comes back null instead.
    			if(c1==null || c1.getCount()==0){
    				width = "wrap_content";
    				height = "wrap_content";
    			}
    			else{
                    
                    c1.moveToFirst();
                    Map<String, String> props = new HashMap<String, String>();
    				do{
    					// Columns 2 and 3 of Menu_props are property and value; a repeated
    					// property name overwrites the earlier value, so the last row read wins.
    					props.put(c1.getString(2), c1.getString(3));
    				}while(c1.moveToNext());
    				width = props.get("width");
    				height = props.get("height");
    				bg = props.get("background");
    			}
				c1.close();
    			b_model = new MenuModel(width, height, text);
    			b_model.setBg(bg);
    			b_model.setId(c.getInt(0));
    			b_model.setParent_id(c.getInt(2));
    			b_model.setTarget(c.getString(4));
    			// Adds one more Entities query per button; an item with no relation entity gets an
    			// empty string.
    			b_model.setRelation_to(getSpecificValueFromEntity(c.getInt(0), "relation"));
    			buttons.add(b_model);
    		}while(c.moveToNext());	
    	}
    	c.close();
    	return buttons;
    }
    
/**
 * Same model building as getButtons, but over every Menu row regardless of parent.
 */
public ArrayList<MenuModel> getAll_menu(){
    	
    	Cursor c = db.query("Menu", 
    			null, 
    			null, 
    			null, 
    			null,
    			null, 
    			"sortorder");
    	
    	ArrayList<MenuModel> buttons = new ArrayList<MenuModel>();
    	MenuModel b_model;
    	
    	if(c.getCount()>0){
    		c.moveToFirst();
    		do{
    			String width;
    			String height;
    			String text = c.getString(1);
    			String bg = null;
    			int id = c.getInt(0);
    			Cursor c1= db.query("Menu_props", null, "itemid="+id, null, null, null, null);
    			
    			if(c1==null || c1.getCount()==0){
    				width = "wrap_content";
    				height = "wrap_content";
    			}
    			else{
                    
                    c1.moveToFirst();
                    Map<String, String> props = new HashMap<String, String>();
    				do{
    					props.put(c1.getString(2), c1.getString(3));
    				}while(c1.moveToNext());
    				width = props.get("width");
    				height = props.get("height");
    				bg = props.get("background");
    			}
				c1.close();
    			b_model = new MenuModel(width, height, text);
    			b_model.setBg(bg);
    			b_model.setId(c.getInt(0));
    			b_model.setParent_id(c.getInt(2));
    			b_model.setTarget(c.getString(4));
    			b_model.setRelation_to(getSpecificValueFromEntity(c.getInt(0), "relation"));
    			buttons.add(b_model);
    		}while(c.moveToNext());	
    	}
    	c.close();
    	return buttons;
    }

/**
 * Builds the model for the single Menu row with this id, or returns null when none matches.
 */
public MenuModel getSearch_Selected(int id){
	MenuModel b_model=null;
	Cursor c = db.query("Menu", 
			null, 
			"_id="+id, 
			null, 
			null,
			null, 
			"sortorder");
	
	if(c.getCount()>0){
		c.moveToFirst();
			String width;
			String height;
			String text = c.getString(1);
			String bg = null;
			int id1 = c.getInt(0);
			Cursor c1= db.query("Menu_props", null, "itemid="+id1, null, null, null, null);
			
			if(c1==null || c1.getCount()==0){
				width = "wrap_content";
				height = "wrap_content";
			}
			else{
                
                c1.moveToFirst();
                Map<String, String> props = new HashMap<String, String>();
				do{
					props.put(c1.getString(2), c1.getString(3));
				}while(c1.moveToNext());
				width = props.get("width");
				height = props.get("height");
				bg = props.get("background");
			}
			c1.close();
			b_model = new MenuModel(width, height, text);
			b_model.setBg(bg);
			b_model.setId(c.getInt(0));
			b_model.setParent_id(c.getInt(2));
			b_model.setTarget(c.getString(4));
			b_model.setRelation_to(getSpecificValueFromEntity(c.getInt(0), "relation"));
	}
	c.close();
	return b_model;
}

/**
 * The text is bound as a parameter, but any % or _ inside it still act as LIKE wildcards; SQLite's
 * LIKE ignores case for ASCII letters, and results come in no set order.
 */
public ArrayList<MenuModel> getSearch_Results(String text){
	
	Cursor c = db.query("Menu", 
			null, 
			"text LIKE ?", 
			new String[]{"%"+text+"%"}, 
			null,
			null, 
			null);
	
	ArrayList<MenuModel> buttons = new ArrayList<MenuModel>();
	MenuModel b_model;
	
	if(c.getCount()>0){
		c.moveToFirst();
		do{
			String width;
			String height;
			String text1 = c.getString(1);
			String bg = null;
			int id = c.getInt(0);
			Cursor c1= db.query("Menu_props", null, "itemid="+id, null, null, null, null);
			
			if(c1==null || c1.getCount()==0){
				width = "wrap_content";
				height = "wrap_content";
			}
			else{
                
                c1.moveToFirst();
                Map<String, String> props = new HashMap<String, String>();
				do{
					props.put(c1.getString(2), c1.getString(3));
				}while(c1.moveToNext());
				width = props.get("width");
				height = props.get("height");
				bg = props.get("background");
			}
			c1.close();
			b_model = new MenuModel(width, height, text1);
			b_model.setBg(bg);
			b_model.setId(c.getInt(0));
			b_model.setParent_id(c.getInt(2));
			b_model.setTarget(c.getString(4));
			b_model.setRelation_to(getSpecificValueFromEntity(c.getInt(0), "relation"));
			buttons.add(b_model);
		}while(c.moveToNext());	
	}
	c.close();
	return buttons;
}

/**
 * Same match as getSearch_Results but returns the raw cursor, which the caller must close.
 */
public Cursor getSearch_cursorResults(String text){
	return db.query("Menu", 
			null, 
			"text LIKE ?", 
			new String[]{"%"+text+"%"}, 
			null,
			null, 
			null);
}

public Cursor getSearch_Menu(String searchQuery){
	
	// The self-join adds the parent's text as parent_name; LEFT JOIN keeps top-level items, whose
	// parent_name is null. The column aliases match getSearch_Entity so both cursors share one
	// shape.
	String MY_QUERY = "SELECT Menu._id AS _id, Menu.text AS text, Menu.target AS target, Menu.parentid AS parentid, Menu2.text AS parent_name "
			+ "FROM Menu "
			+ "LEFT JOIN Menu Menu2 ON Menu.parentid = Menu2._id "
			+ "WHERE Menu.text LIKE ? "
			+ "or Menu.text LIKE ? "
			+ "or Menu.text LIKE ? "
			+ "or Menu.text LIKE ? "
			+ "or Menu.text LIKE ?";
	// The five patterns match the query at the start of the text or right after a space, '.', '('
	// or '-'; for "tax", "Tax rules", "Income tax" and "(tax)" match but "Syntax" does not.
	Cursor c=db.rawQuery(MY_QUERY, new String[]{
			searchQuery+"%", "% "+searchQuery+"%", "%."+searchQuery+"%", "%("+searchQuery+"%", "%-"+searchQuery+"%"});
	return c;
}

public Cursor getSearch_Entity(String searchQuery){
	
	// Entity matches reuse menu_id as both _id and parentid and property as target, so a hit leads
	// back to its owning menu item.
	String MY_QUERY = "SELECT Entities.menu_id AS _id, Entities.value AS text, Entities.property AS target, Entities.menu_id AS parentid, Menu.text AS parent_name "+
			"FROM Entities "+
			"LEFT JOIN Menu ON Menu._id = Entities.menu_id "+
			"WHERE Entities.value LIKE ? or Entities.value LIKE ?  "+
			"or Entities.value LIKE ? or Entities.value LIKE ? " +
			"or Entities.value LIKE ? ";
	Cursor c=db.rawQuery(MY_QUERY, new String[]{
			searchQuery+"%", "% "+searchQuery+"%", "%."+searchQuery+"%", "%("+searchQuery+"%", "%-"+searchQuery+"%"});
	return c;
}


/**
 * Despite the name, returns the text (column 1) of the first child by sortorder, or an empty
 * string when the item has no children.
 */
public String getChildId(int id){
	String text = "";
	Cursor c = db.query("Menu", 
			null, 
			"parentid="+id, 
			null, 
			null,
			null, 
			"sortorder");

	if(c.getCount()>0){
		if(c.moveToFirst()){
			text = c.getString(1);
		}
	}
	c.close();
	return text;
}

public String getText(int id){
	String text = null;
	// Without an order clause the first child returned is not fixed; the result is null when no
	// child exists.
	Cursor c= db.query("Menu", new String[] { "text" }, "parentid=" +id, null, null, null, null);
	
	if(c.moveToFirst()){
		text = c.getString(0);
	}
	c.close();
	return text;
}

/**
 * The caller owns the returned cursor and must close it; the same holds for the other cursor
 * getters below.
 */
public Cursor getFormData(int id){
  	return db.query("FormData", new String[] { "input_type","name","label","value","required","sortorder"}, "menu_id=" +id, null, null, null, null);
  	}

public Cursor getArticleData(int id){
  	return db.query("ArticleData", new String[] { "content_type","value","sortorder"}, "menu_id=" +id, null, null, null, null);
  	}

public Cursor getAboutUS(){
  	return db.query("About_Disclaimer ", new String[] { "name","phone","email","address","domain","logo"}, null, null, null, null, null);
  	}

	public Cursor getDisclaimer(){
		return db.query("About_Disclaimer ", new String[] { "disclaimer_link"}, null, null, null, null, null);
	}

public List<String> getUrls(int id){
	Cursor c = db.query("Menu",
			new String[] { "text" },
			"parentid=" + id,
			null,
			null,
			null,
			null);
	List<String> urls = new ArrayList<String>();
	// A new cursor sits before the first row, so moveToNext alone visits every row, and an empty
	// result leaves the list empty.
	while(c.moveToNext())
		urls.add(c.getString(0));
	c.close();
	return urls;
}

	public Cursor getEntityContents(int id){
		// The distinct flag applies to whole rows, and since _id is part of every row it does not
		// merge rows that share a value.
		return db.query(true, "Entities", null, "menu_id="+id, null, null, null, null, null);
	}

	public Cursor getGallery(int id){
		return db.query("GalleryData", null, "menu_id=" +id, null, null, null, null, null);
	}


/**
 * Parameters are bound, so the property name needs no quoting; when several rows match, the first
 * one read is used, and an empty string means none.
 */
public String getSpecificValueFromEntity(int id, String property){
	String relation_to="";

	Cursor c = db.query("Entities",
			new String[] {"value","tail"},
			"menu_id=? and property=?",
			new String[]{String.valueOf(id),property},
			null,
			null,
			null);

	if(c!=null && c.getCount()>0){
		c.moveToFirst();
		relation_to = c.getString(c.getColumnIndex("value"));
	}
	assert c != null;
	c.close();
	return relation_to;
}

/**
 * Maps an entity id to its menu_id and returns every entity of that menu; when the id is unknown,
 * the empty first cursor is returned as is.
 */
public Cursor getEntityFromDashbord(int id){
	int menuid;
	Cursor c = db.query("Entities", null, "_id="+id, null, null, null, null);
	if (c.moveToFirst()){
	    menuid= c.getInt(c.getColumnIndex("menu_id"));
	    c.close();
	    c = db.query("Entities", null, "menu_id="+menuid, null, null, null, null);

	}
	return c;
}

public String getDashboardItems(String property){
	// "list" is the default returned when the property has no row.
	String value = "list";
	Cursor c = db.query("SettingsDashBoard",
			null,
			"property=?",
			new String[]{String.valueOf(property)},
			null,
			null,
			null);
	if(c.getCount()>0){
		c.moveToFirst();
		value = c.getString(c.getColumnIndex("value"));
	}
	assert c != null;
	c.close();
	return value;
}

public ArrayList<MessageModel> getMessages(){
	ArrayList<MessageModel> msgs = new ArrayList<MessageModel>();
	Cursor c = db.query("Message", null, null, null, null, null, "_id desc ");

	// This positioning has no effect on the result, because moveToFirst follows; messages come out
	// newest _id first.
	c.moveToPosition(c.getCount()-1);
	if(c.moveToFirst()){
		do{
		// The MessageModel arguments take column 5 (image) before column 4 (thumb).
		MessageModel msg = new MessageModel(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(5), c.getString(4));
		msgs.add(msg);
		}while(c.moveToNext());
	}
	c.close();
	return msgs;
}

/**
 * One transaction for the whole list: any exception skips setTransactionSuccessful, so
 * endTransaction rolls back every row in the batch.
 */
public void insertMessages(ArrayList<MessageModel> list){
	db.beginTransaction();
	String sql = "INSERT INTO  Message VALUES (?, ?, ?, ?, ?,?)";
	SQLiteStatement statement = db.compileStatement(sql);
	try{
		for(MessageModel model : list){
			// bindString throws on a null value and a duplicate _id fails the insert; either case
			// lands in the catch and rolls the batch back without a trace.
			statement.bindLong(1, model.getId());
			statement.bindString(2, model.getHead());
			statement.bindString(3, model.getDesc());
			statement.bindString(4, model.getDate());
			// The same image URL is bound to both the thumb and image columns.
			statement.bindString(5, model.getImage_url());
			statement.bindString(6, model.getImage_url());
			statement.executeInsert();


		}

		db.setTransactionSuccessful();
	}catch (Exception e){
	}finally {
		statement.close();
		db.endTransaction();
	}
}
public void insertMenus(ArrayList<MenuModel> menulist){

	db.beginTransaction();
	// The positional VALUES list has to match the Menu column order _id, text, parentid,
	// sortorder, target.
	String sql = "INSERT INTO  Menu VALUES (?, ?, ?, ?, ?)";
	SQLiteStatement statement = db.compileStatement(sql);

	try{
	for (MenuModel model : menulist) {
		statement.bindLong(1, model.getId());
		statement.bindString(2, model.getText());
		statement.bindLong(3, model.getParent_id());
		statement.bindLong(4, model.getSort_order());
		statement.bindString(5, model.getTarget());
		statement.executeInsert();
	}
		db.setTransactionSuccessful();

	} catch (Exception e) {
	}finally {
		statement.close();
		db.endTransaction();

	}
}

public void clearSettings(){
	try{
	// SQLite table names ignore case, so this matches SettingsDashBoard; WHERE 1 deletes every
	// row.
	db.execSQL("DELETE FROM SettingsDashboard WHERE 1");
	}catch(SQLException e){
		e.printStackTrace();

	}
    
    }

public void insertSettings(String id, String property, String value){
// Creates the settings table if it is missing, so inserts work even after it has been dropped.
db.execSQL(Settings_TABLE);
	try{
String Insert_Data = "INSERT INTO SettingsDashBoard  ('_id', 'property', 'value')  VALUES( ?, ?, ?)";
// Text bound to the INTEGER PRIMARY KEY is stored as an integer when it looks numeric; a duplicate
// id raises SQLException, which is printed and otherwise ignored.
db.execSQL(Insert_Data, new Object[]{id, property, value});

}catch(SQLException e){
	e.printStackTrace();
}
}
public void updateLoginInfo(String property, String value){
	
	ContentValues values = new ContentValues();
	values.put("property", property);
	values.put("value", value);

	// Always adds a new row with an auto-assigned _id and never replaces an existing entry for the
	// same property.
	db.insert("SettingsDashBoard", null, values);
}
public void insertDashboard(ArrayList<DashboardModel> dashboard){

	db.beginTransaction();
	// Binding follows the Dashboard column order, with icon second and the model's text going into
	// name.
	String sql = "INSERT INTO  Dashboard VALUES (?, ?, ?, ?, ?,?,?)";
	SQLiteStatement statement = db.compileStatement(sql);
	try {
		for (DashboardModel model : dashboard) {
			statement.bindLong(1, model.getId());
			statement.bindString(2, model.getIcon());
			statement.bindString(3, model.getText());
			statement.bindString(4, model.getTarget());
			statement.bindLong(5, model.getSort_order());
			statement.bindString(6, model.getButton_bg_image());
			statement.bindString(7, model.getText_color());
			statement.executeInsert();
		}
		db.setTransactionSuccessful();
	} catch (Exception e) {
	}finally {
		statement.close();
		db.endTransaction();
	}
}
public void insertEntities(ArrayList<EntityModel> entities){
	db.beginTransaction();
	String sql = "INSERT INTO  Entities VALUES (?, ?, ?, ?, ?)";
	SQLiteStatement statement = db.compileStatement(sql);

	try {
		for (EntityModel model : entities) {
			// Double quotes are stripped from each value before storage, so a value written as
			// "abc" with its quotes is stored as abc.
			String value=model.getValue().replace("\"", "");
			statement.bindLong(1, model.getId());
			statement.bindLong(2, model.getMenu_id());
			statement.bindString(3, model.getProperty());
			statement.bindString(4, value);
			statement.bindString(5, model.getTail());

			statement.executeInsert();
		}
		db.setTransactionSuccessful();
	} catch (Exception e) {

	}finally {
		statement.close();
		db.endTransaction();
	}
}

public void insertGallery(ArrayList<Gallery_Model> gallery){
	db.beginTransaction();

	// The menu id goes last, matching GalleryData's column order, unlike the other content tables.
	String sql = "INSERT INTO  GalleryData VALUES (?, ?, ?, ?, ?, ?)";
	SQLiteStatement statement = db.compileStatement(sql);
	try {
			for (Gallery_Model model : gallery) {

				statement.bindLong(1, model.getId());
				statement.bindString(2, model.getImage());
				statement.bindString(3, model.getCaption());
				statement.bindString(4, model.getAdded_on());
				statement.bindString(5, model.getThumbnail());
				statement.bindLong(6, model.getMenu_id());

				statement.executeInsert();
			}
		db.setTransactionSuccessful();
	} catch (Exception e) {
	}finally {
		statement.close();
		db.endTransaction();
	}
}  

public void insertForm(ArrayList<Form_Model> form){

	db.beginTransaction();
	// Eight placeholders for the FormData columns, ending in sortorder and menu_id.
	String sql = "INSERT INTO  FormData VALUES (?, ?, ?, ?, ?, ?,?,?)";
	SQLiteStatement statement = db.compileStatement(sql);
	try {
			for (Form_Model model : form) {

				statement.bindLong(1, model.getId());
				statement.bindString(2, model.getinput_type());
				statement.bindString(3, model.get_name());
				statement.bindString(4, model.get_label());
				statement.bindString(5, model.get_value());
				statement.bindString(6, model.get_required());
				statement.bindLong(7, model.get_sort());
				statement.bindLong(8, model.getMenu_id());

				statement.executeInsert();
			}
		db.setTransactionSuccessful();
	} catch (Exception e) {

	}finally {
		statement.close();
		db.endTransaction();
	}
}

public void insertArticle(ArrayList<Article_Model> article){
	db.beginTransaction();

	// Values follow the ArticleData order: _id, content_type, value, sortorder, menu_id.
	String sql = "INSERT INTO  ArticleData VALUES (?, ?, ?, ?, ?)";
	SQLiteStatement statement = db.compileStatement(sql);
	try {
			for (Article_Model model : article) {

				statement.bindLong(1, model.getId());
				statement.bindString(2, model.get_content_type());
				statement.bindString(3, model.get_value());
				statement.bindLong(4, model.get_sort());
				statement.bindLong(5, model.getMenu_id());

				statement.executeInsert();
			}
		db.setTransactionSuccessful();
	} catch (Exception e) {

	}finally {
		statement.close();
		db.endTransaction();
	}
}

public void insertAboutDisclaimer(ArrayList<AboutDisclaimer_Model> about_disclaimer){

	db.beginTransaction();

	String sql = "INSERT INTO  About_Disclaimer VALUES (?, ?, ?, ?, ?, ?,?)";
	SQLiteStatement statement = db.compileStatement(sql);
	try {
		for (AboutDisclaimer_Model model : about_disclaimer) {

			statement.bindString(1, model.get_name());
			statement.bindString(2, model.get_phone());
			statement.bindString(3, model.get_email());
			statement.bindString(4, model.get_address());
			statement.bindString(5, model.get_domain());
			statement.bindString(6, model.get_logo());
			statement.bindString(7, model.get_disclaimer_link());

			statement.executeInsert();
		}

		db.setTransactionSuccessful();
	} catch (Exception e) {
	// Unlike the other batch inserts, this one prints the failure; the batch still rolls back.
	e.printStackTrace();
	}finally {
		statement.close();
		db.endTransaction();
	}
}

public void clearMessages(){
	
// Empties the message table so a fresh list can be inserted without duplicate _id conflicts.
db.execSQL("DELETE FROM Message");

}


/**
 * Doubles each single quote so the text can be placed inside a quoted SQL literal; O'Brien becomes
 * O''Brien.
 */
private String sanitizeText(String str){
	if(str.contains("'")){
		str = str.replace("'", "''");
	}
	return str;
}

public void Union_tables(String custom_text){
	db.beginTransaction();

	try{
	// The UNION ALL lines up Menu, Entities and GalleryData rows as id, text, parent and target,
	// with null targets for the last two.
	String sql = "SELECT _id,text,parentid,target FROM Menu UNION ALL SELECT _id,value,menu_id,null FROM Entities UNION ALL SELECT _id,caption,menu_id,null FROM GalleryData ";
	// Compiling checks that the tables and columns exist and throws if they do not; the finally
	// still ends the transaction.
	SQLiteStatement statement = db.compileStatement(sql);
	statement.close();
	}finally {
		db.endTransaction();
	}
}

}
