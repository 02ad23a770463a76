/*
 * Keeps the app's data in one SQLite file that is copied from the app's assets, and provides the
 * reads and writes the callers use on it: foods and their measures, food and exercise logs, weight
 * entries, favourites, messages and a single user row. createDataBase or openDataBase must run
 * before any query method, because they create or open the file and set myDataBase, the shared
 * handle the query methods use. The downSync, AddOrUpdate and LogDataSync methods upsert rows
 * built from bean objects. The getSave methods pick out rows with non-positive keys, such as
 * FoodKey <= 0, MealID <= 0 or a negative Favorite_FoodID, and the update...Responce methods later
 * rewrite those keys to new values. Methods that return a Cursor move it to its first row and
 * leave closing it to the caller.
 */
package com.seldabex.go.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.seldabex.go.Constant;
import com.seldabex.go.bean.SyncUserBean;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.ExerciseLogBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.downsync.bean.FavoriteMealItemBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.log.bean.LogListBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Most methods are synchronized on this instance, so calls from different threads run one at a
 * time. hasFoodFactualID, hasFoodKey, hasFoodMeasure, hasMeasure, UpdateFoodBarcode and LogOut are
 * not synchronized and can run while another thread is inside a synchronized method.
 */
public class Databasehelper extends SQLiteOpenHelper{
	
	/**
	 * DB_NAME is both the asset file that copyDataBase reads and the file name given to
	 * SQLiteOpenHelper, so changing it renames both at once.
	 */
	@SuppressLint("SdCardPath")
	static String DB_NAME = "DMG_273_v1.0.sqlite";
	/**
	 * Shared handle used by the query methods. It stays null until createDataBase or openDataBase
	 * runs, and every query method dereferences it directly.
	 */
	private SQLiteDatabase myDataBase; 
	/**
	 * Used to find the database path, to open the asset file and to build the helper.
	 */
	private final Context myContext;
	
	public Databasehelper(final Context context) {
		 
		// 2 is the schema version. SQLiteOpenHelper calls onUpgrade when the file it opens records
		// a lower version.
		super(context, DB_NAME, null, 2);
		this.myContext = context;
	}
	/**
	 * Creates nothing. The tables the queries use are expected to come from the copied asset file.
	 */
	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
	}
	
	@Override
	public synchronized void onUpgrade(SQLiteDatabase database, final int oldversion, final int newversion) {
		// Only a file at version 1 is altered. A later version bump needs its own branch here, or
		// files at version 2 get no change.
		if(oldversion == 1) {
			try {
				database.execSQL("ALTER TABLE Food ADD COLUMN ScannedFood boolean");
				Log.i("db_changes","table altered");
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	
	/**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
	public synchronized void createDataBase() throws IOException{
 
    	// checkDataBase only tests whether a file exists under the context's database path. It
    	// neither opens the file nor checks its tables.
    	final boolean dbExist = checkDataBase();
    	myDataBase = null;
    	if(dbExist){
    		// An existing file is opened as it is, so the asset never overwrites a database that
    		// is already on the device.
    		myDataBase = this.getReadableDatabase();
    	}else{
 
    		//By calling this method an empty database will be created into the default system path
               //of your application so we are gonna be able to overwrite that database with our database.
        	myDataBase = this.getReadableDatabase();
        	// The first open only makes the helper create an empty file. It is closed before the
        	// asset bytes are written over it. myDataBase is left pointing at this closed handle,
        	// so openDataBase must run before any query after a fresh copy.
        	myDataBase.close();
        	try {
    			copyDataBase();
    		} catch (IOException e) {
        		// Copy failures surface as an Error, not as the declared IOException, so a caller
        		// that catches only IOException will not see them.
        		throw new Error("Error copying database");
        	}
    	}
    }
	
	
	/**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
 
    	boolean checkDB = false;
 
    	try{

             String mPath = myContext.getDatabasePath(Databasehelper.DB_NAME).toString();
        	File dbFile = new File(mPath);
    		// A test for existence only: an empty file at this path counts as present, and the
    		// asset is then never copied.
    		checkDB = dbFile.exists();
     
    	}catch(SQLiteException e){
    		e.printStackTrace();
    	}
    	
    	

    	return checkDB;
    }
    
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException{
 
    	//Open your local db as the input stream
    	final InputStream myInput = myContext.getAssets().open(DB_NAME);
     
    	// Path to the just created empty db
    	final String outFileName = Constant.DB_PATH + DB_NAME;
    	
    	//Open the empty db as the output stream
    	final OutputStream myOutput = new FileOutputStream(outFileName);
     
    	//transfer bytes from the inputfile to the outputfile
    	final byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at end of stream, which the > 0 test also stops on. Each pass writes
    	// only the bytes just read, so a last short read of 300 bytes writes 300 bytes, not the
    	// whole 1024-byte buffer.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
     
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	// An IOException thrown inside the loop propagates from this method to createDataBase or
    	// openDataBase, which turn it into an Error.
    	myInput.close();

     
    }
    
    /**
     * Open the database, so we can query it
     * @throws SQLException
     */
    public synchronized void openDataBase() throws SQLException{
  	  
    	// Same existence test as createDataBase. On a missing file, though, the handle from
    	// getReadableDatabase stays open while the asset is copied over the file, and myDataBase
    	// keeps that handle.
    	final boolean dbExist = checkDataBase();
    	myDataBase = null;
    	if(dbExist){
    		myDataBase = this.getReadableDatabase();
    	}else{
    		myDataBase = this.getReadableDatabase();
    		try {
    			copyDataBase();
    		} catch (IOException e) {
    			throw new Error("Error copying database");
    		}
    	}
    	
    }
    
    /**
     * Closes through the helper only when a handle was set by createDataBase or openDataBase.
     * myDataBase keeps its old reference afterwards, so queries after close need openDataBase
     * again.
     */
    @Override
	public synchronized void close() {
 
    	if(myDataBase != null)
    	{
    		super.close();
    	}
 
	}
    /**
     * Copies the live database file byte for byte into a folder on external storage, replacing any
     * earlier copy with the same name.
     */
    public synchronized void ExportDB(){
    	  
    	  final String currentDBPath = Constant.DB_PATH + DB_NAME;

    	  final File folder = new File(Environment.getExternalStorageDirectory() + "/SeldaBexGo");
    	  // If mkdir fails, opening the output stream below throws, and the catch only prints the
    	  // error.
    	  if (!folder.exists())
    	      folder.mkdir(); 

    	  final File currentDB = new File(currentDBPath);
    	  final File backupDB = new File(folder,DB_NAME );

    	  // try-with-resources closes both channels even when transferFrom throws.
    	  try (final FileChannel source = new FileInputStream(currentDB).getChannel();
    	        final FileChannel destination = new FileOutputStream(backupDB).getChannel()) {
    	        // One transfer of source.size() bytes, starting at offset 0 of the destination.
    	        destination.transferFrom(source, 0, source.size());
    	    } catch(IOException e) {
    	        e.printStackTrace();
    	    }
    	}	
    
    /**
     * Returns a value lower than the smallest FoodKey in Food and never above zero. It reads
     * MIN(FoodKey), subtracts one, and counts down to 0 when that is still non-negative.
     */
    public synchronized int getMinID()
	{
		int minIDvalue = 0;
		// MIN always yields exactly one row, so the do-while reads that single value once.
		final Cursor mCursor = myDataBase.rawQuery("SELECT MIN(FoodKey) as FoodKey FROM Food", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		do {
			minIDvalue = mCursor.getInt(mCursor.getColumnIndex("FoodKey"));
		} while(mCursor.moveToNext());
		
		mCursor.close();
		// Worked cases: a minimum of -5 becomes -6, which fails the >= 0 test and is returned. A
		// minimum of 7 becomes 6, and the loop then runs 6 times down to 0. A minimum of 1 becomes
		// 0 and the loop does not run. So the result is min-1 when min <= 0 and 0 otherwise.
		if(--minIDvalue >= 0)
		{
			final int maxValue = minIDvalue;
			// steps minIDvalue down to zero
			for(int i = 0; i < maxValue && minIDvalue >= 0; minIDvalue--, i++){
			}
		}
		return minIDvalue;
	}
    
    /**
     * Writes all 36 columns, UPCA and FactualID included. REPLACE deletes a row that collides on a
     * unique or primary key and inserts a new one, so columns not listed here, such as FoodTags,
     * get their default values rather than keeping old ones.
     */
    public synchronized void AddFood(DownSyncUserFoodsBean foodBean)
    {
        // Apostrophes are removed from the name even though it is bound as a parameter, so chef's
        // salad is stored as chefs salad.
        myDataBase.execSQL("REPLACE INTO Food (FoodKey,FoodID,Name,CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol,Protein, Fiber,Sugars, Pot,A, Thi, Rib,Nia, B6, B12,Fol,C, Calc, Iron,Mag,Zn,ServingSize, Transfat, E, D,Folate, Frequency, UserID, CompanyID, UPCA, FactualID)  VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                toArgs(foodBean.getFoodKey(), foodBean.getFoodID(), foodBean.getName().replace("'", ""), foodBean.getCategoryID(), foodBean.getCalories(), foodBean.getFat(), foodBean.getSodium(), foodBean.getCarbohydrates(), foodBean.getSaturatedFat(), foodBean.getCholesterol(), foodBean.getProtein(), foodBean.getFiber(), foodBean.getSugars(), foodBean.getPot(), foodBean.getA(), foodBean.getThi(), foodBean.getRib(), foodBean.getNia(), foodBean.getB6(), foodBean.getB12(), foodBean.getFol(), foodBean.getC(), foodBean.getCalc(), foodBean.getIron(), foodBean.getMag(), foodBean.getZn(), foodBean.getServingSize(), foodBean.getTransfat(), foodBean.getE(), foodBean.getD(), foodBean.getFolate(), foodBean.getFrequency(), foodBean.getUserID(), foodBean.getCompanyID(), foodBean.getUPCA(), foodBean.getFactualID()));
    }
    
    /**
     * Returns the FoodKey, as text, of a row with FoodID -100 whose UPCA, FactualID and Name all
     * match exactly, or null when none does. toArgs turns a null argument into the text null, so a
     * null upca matches only a UPCA stored as that literal text.
     */
    public String hasFoodFactualID(String upca, String FactualID, String name) {
		String FoodID = null;
		final String selectString = "select * from food where FoodID = -100 AND UPCA = ? AND FactualID = ? AND Name = ?";

		final Cursor cursor = myDataBase.rawQuery(selectString, toArgs(upca, FactualID, name));

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) { // Double check that it does not return 0 rows
					FoodID = cursor.getString(cursor.getColumnIndex("FoodKey"));
					Log.d("log_tag","Inside hasFoodFactualID FoodKey = "+cursor.getString(cursor.getColumnIndex("FoodKey")));
				}
			}
			cursor.close();
		}
		return FoodID;
	}
    
    /**
     * True when any Food row has this FoodKey. AddOrUpdateFood uses it to choose between inserting
     * and updating.
     */
    public boolean hasFoodKey(String key) {
		final String selectString = "SELECT * FROM  Food  WHERE FoodKey =? ";

		// Add the String you are searching by here.
		// Put it in an array to avoid an unrecognized token error
		final Cursor cursor = myDataBase.rawQuery(selectString, toArgs(key));

		boolean hasObject = false;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) { // Double check that it does not return 0 rows
					hasObject = true;
				}
			}
			cursor.close();
		}
		return hasObject;
	}

    public synchronized void AddOrUpdateFood(DownSyncUserFoodsBean foodBean) 
    {
    	String[] singleMeasureIds;
		String[] singleWeights;
		String[] singleDescription;
    	// A new key takes the insert branch and a known key the update branch. The two branches
    	// write different column sets, as described below.
    	if(!hasFoodKey(foodBean.getFoodKey()))
    	{
	        // Insert path: FoodID is bound to the FoodKey value, Frequency is fixed at 1 and
	        // UserID at 100, and UPCA and FactualID are not written. That gives 32 placeholders,
	        // and toArgs supplies 32 values in the same order.
	        myDataBase.execSQL("REPLACE INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars, Pot, A, Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn, ServingSize, Transfat, E, D, Folate, Frequency, UserID, CompanyID)  VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 100, ?)",
	                toArgs(foodBean.getFoodKey(), foodBean.getFoodKey(), foodBean.getName().replace("'", ""), foodBean.getCategoryID(), foodBean.getCalories(), foodBean.getFat(), foodBean.getSodium(), foodBean.getCarbohydrates(), foodBean.getSaturatedFat(), foodBean.getCholesterol(), foodBean.getProtein(), foodBean.getFiber(), foodBean.getSugars(), foodBean.getPot(), foodBean.getA(), foodBean.getThi(), foodBean.getRib(), foodBean.getNia(), foodBean.getB6(), foodBean.getB12(), foodBean.getFol(), foodBean.getC(), foodBean.getCalc(), foodBean.getIron(), foodBean.getMag(), foodBean.getZn(), foodBean.getServingSize(), foodBean.getTransfat(), foodBean.getE(), foodBean.getD(), foodBean.getFolate(), foodBean.getCompanyID()));
    	}
    	else 
    	{
	        // Update path: writes all 36 columns from the bean, stores the name without removing
	        // apostrophes, and matches on the same FoodKey it sets, so the key itself never
	        // changes here.
	        myDataBase.execSQL("UPDATE Food SET  FoodKey = ?,FoodID=?,Name=?,CategoryID=?, Calories=?, Fat=?,Sodium=?, Carbohydrates=?, SaturatedFat=?, Cholesterol=?,Protein=?, Fiber=?,Sugars=?, Pot=?,A=?, Thi=?, Rib=?,Nia=?, B6=?, B12=?,Fol=?,C=?, Calc=?, Iron=?,Mag=?,Zn=?,ServingSize=?, Transfat=?, E=?, D=?,Folate=?, Frequency=?, UserID=?, CompanyID=?, UPCA=?, FactualID=? WHERE FoodKey = ?",
	                toArgs(foodBean.getFoodKey(), foodBean.getFoodID(), foodBean.getName(), foodBean.getCategoryID(), foodBean.getCalories(), foodBean.getFat(), foodBean.getSodium(), foodBean.getCarbohydrates(), foodBean.getSaturatedFat(), foodBean.getCholesterol(), foodBean.getProtein(), foodBean.getFiber(), foodBean.getSugars(), foodBean.getPot(), foodBean.getA(), foodBean.getThi(), foodBean.getRib(), foodBean.getNia(), foodBean.getB6(), foodBean.getB12(), foodBean.getFol(), foodBean.getC(), foodBean.getCalc(), foodBean.getIron(), foodBean.getMag(), foodBean.getZn(), foodBean.getServingSize(), foodBean.getTransfat(), foodBean.getE(), foodBean.getD(), foodBean.getFolate(), foodBean.getFrequency(), foodBean.getUserID(), foodBean.getCompanyID(), foodBean.getUPCA(), foodBean.getFactualID(), foodBean.getFoodKey()));
    	}
    	
		// MeasureID, GramWeight and MeasureDescription are parallel comma lists, where index i of
		// each describes one measure. For IDs 1,2, weights 28,100 and descriptions a,b, the food
		// gets links (1,28) and (2,100), and Measure gets 1=a and 2=b if they are missing. A null
		// list string throws here, before the try, and escapes the method.
		singleMeasureIds = foodBean.getMeasureID().split(",");
		singleWeights = foodBean.getGramWeight().split(",");
		singleDescription = foodBean.getMeasureDescription().split(",");

		try {
			// When the weight or description list is shorter than the ID list, indexing throws,
			// the catch below logs it, and the links and measures added before that index stay in
			// place.
			for (int i = 0; i < singleMeasureIds.length; i++) {
				// A link that already exists is left alone, so a changed gram weight for a known
				// food and measure pair is not written by this method.
				if (!hasFoodMeasure(foodBean.getFoodKey(), singleMeasureIds[i])) 
				{
					AddFoodMeasure(foodBean.getFoodKey(), singleMeasureIds[i], singleWeights[i]);
				}
				if(!hasMeasure(singleMeasureIds[i]))
				{
					AddMeasure(singleMeasureIds[i], singleDescription[i]);
				}
			}
		} catch (final Exception e) {
			Log.e("log_tag", "error while adding MeasureIds & GramWeights" + e.getMessage());
			e.printStackTrace();
		}
    	
    }    
    
    /**
     * Matches on FactualID instead of FoodKey and rewrites every other column, FoodKey included,
     * so all rows that share this FactualID take the bean's values and the same key.
     */
    public void UpdateFoodBarcode(DownSyncUserFoodsBean foodBean) 
    {
    	myDataBase.execSQL("UPDATE Food SET  FoodKey = ?,FoodID=?,Name=?,CategoryID=?, Calories=?, Fat=?,Sodium=?, Carbohydrates=?, SaturatedFat=?, Cholesterol=?,Protein=?, Fiber=?,Sugars=?, Pot=?,A=?, Thi=?, Rib=?,Nia=?, B6=?, B12=?,Fol=?,C=?, Calc=?, Iron=?,Mag=?,Zn=?,ServingSize=?, Transfat=?, E=?, D=?,Folate=?, Frequency=?, UserID=?, CompanyID=?, UPCA=? WHERE FactualID=?",
    	        toArgs(foodBean.getFoodKey(), foodBean.getFoodID(), foodBean.getName(), foodBean.getCategoryID(), foodBean.getCalories(), foodBean.getFat(), foodBean.getSodium(), foodBean.getCarbohydrates(), foodBean.getSaturatedFat(), foodBean.getCholesterol(), foodBean.getProtein(), foodBean.getFiber(), foodBean.getSugars(), foodBean.getPot(), foodBean.getA(), foodBean.getThi(), foodBean.getRib(), foodBean.getNia(), foodBean.getB6(), foodBean.getB12(), foodBean.getFol(), foodBean.getC(), foodBean.getCalc(), foodBean.getIron(), foodBean.getMag(), foodBean.getZn(), foodBean.getServingSize(), foodBean.getTransfat(), foodBean.getE(), foodBean.getD(), foodBean.getFolate(), foodBean.getFrequency(), foodBean.getUserID(), foodBean.getCompanyID(), foodBean.getUPCA(), foodBean.getFactualID()));
    }
    
    /**
     * The same 36-column UPDATE as the update branch of AddOrUpdateFood, without touching
     * FoodMeasure or Measure. A key with no row changes nothing and raises no error.
     */
    public synchronized void UpdateFood(DownSyncUserFoodsBean foodBean) 
    {
        myDataBase.execSQL("UPDATE Food SET  FoodKey = ?,FoodID=?,Name=?,CategoryID=?, Calories=?, Fat=?,Sodium=?, Carbohydrates=?, SaturatedFat=?, Cholesterol=?,Protein=?, Fiber=?,Sugars=?, Pot=?,A=?, Thi=?, Rib=?,Nia=?, B6=?, B12=?,Fol=?,C=?, Calc=?, Iron=?,Mag=?,Zn=?,ServingSize=?, Transfat=?, E=?, D=?,Folate=?, Frequency=?, UserID=?, CompanyID=?, UPCA=?, FactualID=? WHERE FoodKey = ?",
                toArgs(foodBean.getFoodKey(), foodBean.getFoodID(), foodBean.getName(), foodBean.getCategoryID(), foodBean.getCalories(), foodBean.getFat(), foodBean.getSodium(), foodBean.getCarbohydrates(), foodBean.getSaturatedFat(), foodBean.getCholesterol(), foodBean.getProtein(), foodBean.getFiber(), foodBean.getSugars(), foodBean.getPot(), foodBean.getA(), foodBean.getThi(), foodBean.getRib(), foodBean.getNia(), foodBean.getB6(), foodBean.getB12(), foodBean.getFol(), foodBean.getC(), foodBean.getCalc(), foodBean.getIron(), foodBean.getMag(), foodBean.getZn(), foodBean.getServingSize(), foodBean.getTransfat(), foodBean.getE(), foodBean.getD(), foodBean.getFolate(), foodBean.getFrequency(), foodBean.getUserID(), foodBean.getCompanyID(), foodBean.getUPCA(), foodBean.getFactualID(), foodBean.getFoodKey()));
    }
    
    /**
     * The WHERE clause tests only FoodID, so every measure row of that food is set to the same
     * MeasureID and GramWeight. Errors are logged with the three inputs and not rethrown.
     */
    public synchronized void UpdateFoodMeasure(String FoodID, String MeasureID, String GramWeight)
    {
		try {
			myDataBase.execSQL("UPDATE FoodMeasure SET MeasureID = ?, GramWeight= ? WHERE FoodID = ?", toArgs(MeasureID, GramWeight, FoodID));
		} catch (final Exception e) {
			Log.e("log_tag", "GramWeight : "+GramWeight+"MeasureID "+MeasureID + "FoodID = "+FoodID);
			e.printStackTrace();
		}
	}
    
    /**
     * REPLACE acts as a plain INSERT unless the new row violates a uniqueness constraint on
     * FoodMeasure. In that case the conflicting row is deleted first.
     */
    public synchronized void AddFoodMeasure(String FoodID, String MeasureID, String GramWeight) 
    { 
    	myDataBase.execSQL("REPLACE INTO FoodMeasure (FoodID, MeasureID, GramWeight) VALUES (?, ?, ?) ", toArgs(FoodID, MeasureID, GramWeight));
    	Log.i("log_tag", "AddFoodMeasure successfully");
    } 
    
    public synchronized void AddMeasure(String MeasureID, String Description) 
    { 
    	// Overwrites the description of an existing MeasureID only through REPLACE's conflict
    	// handling. replaceMeasure avoids that by checking hasMeasure first.
    	myDataBase.execSQL("REPLACE INTO Measure (MeasureID, Description) VALUES (?, ?) ", toArgs(MeasureID, Description));
    } 
    
    /**
     * True when at least one FoodMeasure row links this food to this measure. replaceFoodMeasure
     * and AddOrUpdateFood use it to add a link only when none exists.
     */
    public boolean hasFoodMeasure(String FoodID, String MeasureID) {
		boolean isFoodExist = false;
		
		final Cursor cursor = myDataBase.rawQuery("select FoodID from FoodMeasure where FoodID = ? and MeasureID = ?", toArgs(FoodID, MeasureID));
		if(cursor.getCount() > 0) {
			isFoodExist = true;
		}
		if (cursor != null) {
	         cursor.close();
	    }
		return isFoodExist;
	} 
    
    /**
     * Searches only rows with FoodID -100, which downSyncUserFood writes, and returns at most 150
     * rows with the cursor on its first row.
     */
    public synchronized Cursor GetMyFood(String SearchText)
    {
    	Cursor mCursor = null;
    	final String query_more = "LIMIT 150";
    	final List<String> queryArgs = new ArrayList<>();
    	final List<String> additionalArgs = new ArrayList<>();
    	
    	String Qry;
    	
    	// With empty text there is no search: the rows are listed by FoodKey from highest to
    	// lowest.
    	if(SearchText.length() > 0)
    	{
    		String additionalQuery = "";
    		int counter = 0;
    		
    		String temp = SearchText;
			// Drops one trailing s or S before matching, so apples becomes apple and also finds
			// apple pie. A lone s becomes empty, and the pattern %% then matches every row with a
			// name.
			if((temp.charAt(temp.length()-1)+"").toLowerCase().equals("s"))
			{
				temp = temp.substring(0, temp.length() - 1);
				SearchText = temp;
			}
    		
    		// Words are split on single spaces. The first word drives the main pattern and the
    		// ordering, and each later word adds one AND clause with two placeholders. Two spaces
    		// in a row produce an empty word whose %% clause matches every row with a name or
    		// tags.
    		final String[] piecesOfOriginalString = SearchText.split(" ");
    		
    		// For green apples the trimmed text is green apple, SearchText becomes green, and the
    		// extra arguments are %apple% twice.
    		if(piecesOfOriginalString.length > 1)
    		{
    			SearchText = piecesOfOriginalString[0];
    			
    			for(final String word: piecesOfOriginalString)
    			{
    				if(counter == 0)
    				{
    					counter++;
    				}
    				else
    				{
    					additionalQuery = additionalQuery + " AND (Food.Name LIKE ? OR Food.FoodTags LIKE ?)" ;
    					additionalArgs.add("%" + word + "%");
    					additionalArgs.add("%" + word + "%");
    				}
    			}
    		}
    		
        	// Placeholder order is the two main patterns, then the pairs for the extra words, then
        	// the prefix test. queryArgs below is filled in exactly that order, so any new
        	// placeholder must be added at the matching place.
        	Qry = "SELECT " +
        	"Food.FoodID," +
        	"Food.ServingSize," +
        	"Food.Name," +
        	"Food.Calories," +
        	"Food.Fat," +
        	"Food.Carbohydrates," +
        	"Food.Protein," +
        	"Food.FoodKey," +
        	"Food.UserID," +
        	"Food.FoodPK " +
        	"FROM Food " +
        	"WHERE (Food.Name LIKE ? OR Food.FoodTags LIKE ?) " +additionalQuery+ " AND Food.FoodID = -100 " +
        	" ORDER BY CASE " +
            " WHEN Food.Name  LIKE ? THEN 1 ELSE 2 END "+query_more;
        	queryArgs.add("%" + SearchText + "%");
        	queryArgs.add("%" + SearchText + "%");
        	queryArgs.addAll(additionalArgs);
        	// The last argument has no leading %, so names that start with the first word sort
        	// ahead of names that only contain it or that match through FoodTags.
        	queryArgs.add(SearchText + "%");
        	
    	}
    	else
    	{
    		// This branch puts ServingSize before FoodID, the search branch puts FoodID first, so
    		// callers must read columns by name, not by index.
    		Qry = "SELECT " +
    		"Food.ServingSize," +
    		"Food.FoodID," +
    		"Food.Name," +
    		"Food.Calories," +
    		"Food.Fat," +
    		"Food.Carbohydrates," +
    		"Food.Protein," +
    		"Food.FoodKey," +
    		"Food.UserID," +
    		"Food.FoodPK " +
    		"FROM Food " +
    		"WHERE Food.FoodID = -100 " +
    		"ORDER BY Food.FoodKey DESC "+query_more;

    	}
    	
    	// When there are no placeholders an empty array is passed, which rawQuery accepts the same
    	// as null.
    	mCursor = myDataBase.rawQuery(Qry, queryArgs.toArray(new String[0]));
    	if (mCursor != null) {
    		mCursor.moveToFirst();
    	}
    	return mCursor;
    }
    
    /**
     * Returns the stored nutrient and identity columns of one food, positioned on its row. An
     * unknown key gives an empty cursor that moveToFirst cannot position.
     */
    public synchronized Cursor GetFoodDetails(String FoodKey)
    {
    	Log.e("api", "SELECT FoodKey,FoodID,Name,CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol,Protein, Fiber,Sugars, Pot,A, Thi, Rib,Nia, B6, B12,Fol,C, Calc, Iron,Mag,Zn,ServingSize, Transfat, E, D,Folate, Frequency, UserID, CompanyID, UPCA, FactualID FROM Food WHERE FoodKey = " + FoodKey);
    	final Cursor mCursor = myDataBase.rawQuery("SELECT FoodKey,FoodID,Name,CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol,Protein, Fiber,Sugars, Pot,A, Thi, Rib,Nia, B6, B12,Fol,C, Calc, Iron,Mag,Zn,ServingSize, Transfat, E, D,Folate, Frequency, UserID, CompanyID, UPCA, FactualID FROM Food WHERE FoodKey = ?", toArgs(FoodKey));
    	if (mCursor != null) {
      		mCursor.moveToFirst();
      	}
		return mCursor;
    }
    
    public synchronized Cursor GetFoodMeasure(String FoodKey)
    {
    	// Inner join: a FoodMeasure row whose MeasureID has no Measure row is left out. Rows are
    	// sorted by description text.
    	final Cursor mCursor = myDataBase.rawQuery("SELECT m.MeasureID, m.Description, fm.GramWeight " +
    			"FROM Measure m " +
    			"INNER JOIN FoodMeasure fm ON fm.MeasureID = m.MeasureID " +
    			"WHERE fm.FoodID = ? " +
    			"ORDER BY m.Description", toArgs(FoodKey));
    	if (mCursor != null) {
      		mCursor.moveToFirst();
      	}
    	return mCursor;
    }
    
    /**
     * Builds the message list for display and marks messages read as a side effect, so calling it
     * changes the Read column.
     */
    public synchronized List <MessagesBean> getAllMessages(int limit)
    {
        List <MessagesBean> messagesBeans = new ArrayList<>();
        // The inner query takes the limit highest Ids and the outer query puts them in ascending
        // order. With Ids 1 to 50 and limit 20, the list holds 31 to 50, oldest first.
        final Cursor mCursor = myDataBase.rawQuery("SELECT * FROM (SELECT * FROM Messages ORDER BY Id DESC LIMIT '"+limit+"') ORDER BY Id ASC",null);
        if(mCursor.moveToFirst()){

            do{
                final MessagesBean mMessagesBean = new MessagesBean();
                mMessagesBean.setId(mCursor.getInt(mCursor.getColumnIndex("Id")));
                // Each unread row in the window is set to read while the list is being built, with
                // one UPDATE per row.
                if(mCursor.getInt(mCursor.getColumnIndex("Read")) != 1)
                    myDataBase.execSQL("Update Messages set Read=1 where Id="+mCursor.getInt(mCursor.getColumnIndex("Id")));

                mMessagesBean.setText(mCursor.getString(mCursor.getColumnIndex("Text")));
                mMessagesBean.setSender(mCursor.getInt(mCursor.getColumnIndex("Sender")));
                mMessagesBean.setDate(mCursor.getString(mCursor.getColumnIndex("Date")));
                mMessagesBean.setReadflag(mCursor.getInt(mCursor.getColumnIndex("Read")));
                messagesBeans.add(mMessagesBean);
            }while(mCursor.moveToNext());
        }
        mCursor.close();
        // After the list is built, every message in the table, including those outside the window,
        // is set to read.
        getAllMessagesTmp(limit);

        return messagesBeans;
    }

    /**
     * Walks all messages ordered by Date and sets Read=1 on each row where it is not already 1.
     */
    public synchronized void getAllMessagesTmp(int limit)
    {
        final Cursor mCursor = myDataBase.rawQuery("select * from Messages order by Date asc",null);
        if(mCursor.moveToFirst()){
            do{
                if(mCursor.getInt(mCursor.getColumnIndex("Read")) != 1)
                    myDataBase.execSQL("Update Messages set Read=1 where Id="+mCursor.getInt(mCursor.getColumnIndex("Id")));

            }while(mCursor.moveToNext());
        }
        mCursor.close();
        
    }

    public synchronized void insertMessage(MessagesBean messagesBean)
    {
        // Apostrophes are removed before the REPLACE, so text with quotes is stored without them.
        // A message whose Id already exists replaces the stored row.
        String msg=messagesBean.getText();
        if(msg.contains("'")){
            msg = msg.replace("'", "");
        }
        myDataBase.execSQL("REPLACE INTO 'Messages' (Id, Text, Sender, Date,Read) VALUES (?, ?, ?, ?, ?) ",
                toArgs(messagesBean.getId(), msg, messagesBean.getSender(), messagesBean.getDate(), messagesBean.getReadflag()));
    }
    /**
     * Returns only the Id and Date of the message with the highest Id. With no messages it returns
     * Id 0 and Date "0".
     */
    public synchronized MessagesBean getLastMessageId()
    {
        final MessagesBean messagesBean = new MessagesBean();
        final Cursor mCursor = myDataBase.rawQuery("select * from Messages order by Id desc",null);
        Log.e("id count",""+mCursor.getCount());
        if(mCursor.getCount() > 0)
        {
            mCursor.moveToFirst();
            messagesBean.setId(mCursor.getInt(mCursor.getColumnIndex("Id")));
            messagesBean.setDate(mCursor.getString(mCursor.getColumnIndex("Date")));
        }else
        {
            messagesBean.setId(0);
            messagesBean.setDate("0");
        }
        mCursor.close();
        return messagesBean;
    }
    public synchronized Cursor getSpinnerCategiries(){
        final Cursor mCursor = myDataBase.rawQuery("SELECT CategoryID, Name FROM FoodCategory ORDER BY CategoryID",null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    public synchronized Cursor getSpinnerMeasure(){
        // Only measures with MeasureID up to 37 are offered, in ID order.
        final Cursor mCursor = myDataBase.rawQuery("SELECT MeasureID, Description FROM Measure WHERE MeasureID <= 37  ORDER BY MeasureID",null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * Updates only the user row with id 1. If that row is missing, nothing is written and no error
     * is raised.
     */
    public synchronized void downSyncUser(UserBean mUserBean) {
        myDataBase.execSQL("UPDATE user SET weight_goal = ?, Height = ?, Goals = ?, BirthDate = ?, Profession = ?, BodyType = ?, GoalStartDate = ?, ProteinRequirements = ?, gender = ?, lactating = ?, goalrate = ?, BMR = ?, CarbRatio = ?, ProteinRatio = ?, FatRatio = ? WHERE id = 1",
                toArgs(mUserBean.getWeightGoal(), mUserBean.getHeight(), mUserBean.getGoals(), mUserBean.getBirthDate(), mUserBean.getProfession(), mUserBean.getBodyType(), mUserBean.getGoalStartDate(), mUserBean.getProteinRequirements(), mUserBean.getGender(), mUserBean.isLactation(), mUserBean.getGoalRate(), mUserBean.getBMR(), mUserBean.getCarbRatio(), mUserBean.getProteinRatio(), mUserBean.getFatRatio()));
    }
    
    /**
     * Writes deleted=1 and entry_type=0. The weight readers below use only deleted=1 rows, so
     * these entries appear in them. A REPLACE that removes an older row does not carry over that
     * row's bodyfat.
     */
    public synchronized void downSyncWeight(DownSyncWeightBean mDownSyncWeightBean) 
    { 
        myDataBase.execSQL("REPLACE INTO weightlog (weight, logtime, deleted, entry_type) VALUES (?, ?, 1, 0) ",
                toArgs(mDownSyncWeightBean.getValue(), mDownSyncWeightBean.getLogDate()));
    }
    
    public synchronized void downSyncBodyFat(DownSyncWeightBean mDownSyncWeightBean) 
    { 
    	String wei = "0";
    	String deleted = "0";
    	try
		{
	    // Reads the weight and deleted flag already stored at this logtime so the REPLACE below
	    // can write them back. With no row, both stay "0".
	    final Cursor mCursor = myDataBase.rawQuery("select weight,deleted from weightlog WHERE logtime = ?", toArgs(mDownSyncWeightBean.getLogDate()));
	    if (mCursor.getCount() > 0) {
	            	mCursor.moveToFirst();
	                wei = mCursor.getString(mCursor.getColumnIndex("weight"));
	                deleted = mCursor.getString(mCursor.getColumnIndex("deleted"));
	                Log.e("log_tag", "===="+wei);
	                Log.e("log_tag", "deleted===="+deleted);
	        }
	    mCursor.close();
		}catch (final Exception e) {
			e.printStackTrace();
		}
        // entry_type is 1 here, compared with 0 for weight entries from downSyncWeight. Values are
        // converted with String.valueOf, the same way toArgs converts them.
        myDataBase.execSQL("REPLACE INTO weightlog (bodyfat, logtime, deleted, entry_type, weight) VALUES (?, ?, ?, 1, ?) ",
                new Object[] { String.valueOf(mDownSyncWeightBean.getValue()), String.valueOf(mDownSyncWeightBean.getLogDate()), deleted, wei });
    } 
    
    /**
     * Stores the food with FoodID fixed at -100 and Frequency 1, which are the rows GetMyFood and
     * getMyFoodData list. MeasureID and GramWeight are used whole, not split on commas, and an
     * existing link or measure is left unchanged.
     */
    public synchronized void downSyncUserFood(DownSyncUserFoodsBean mBean)
    {
    	myDataBase.execSQL("REPLACE INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars, Pot, A, Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn, ServingSize, Transfat, E, D, Folate, Frequency, UserID, CompanyID)  VALUES( ?, -100, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?)",
    	        toArgs(mBean.getFoodKey(), mBean.getName().replace("'", ""), mBean.getCategoryID(), mBean.getCalories(), mBean.getFat(), mBean.getSodium(), mBean.getCarbohydrates(), mBean.getSaturatedFat(), mBean.getCholesterol(), mBean.getProtein(), mBean.getFiber(), mBean.getSugars(), mBean.getPot(), mBean.getA(), mBean.getThi(), mBean.getRib(), mBean.getNia(), mBean.getB6(), mBean.getB12(), mBean.getFol(), mBean.getC(), mBean.getCalc(), mBean.getIron(), mBean.getMag(), mBean.getZn(), mBean.getServingSize(), mBean.getTransfat(), mBean.getE(), mBean.getD(), mBean.getFolate(), mBean.getUserID(), mBean.getCompanyID()));
    	replaceFoodMeasure(mBean.getFoodKey(), mBean.getMeasureID(), mBean.getGramWeight());
    	replaceMeasure(mBean.getMeasureID(), mBean.getMeasureDescription());
    }

    /**
     * Adds the measure only when it is absent, so an existing description is never overwritten by
     * this path.
     */
    private void replaceMeasure(String measureID, String Description) {
		if(!hasMeasure(measureID)) {
			AddMeasure(measureID, Description);
		}
	}
    /**
     * True when Measure has a row with this MeasureID.
     */
    public boolean hasMeasure(String measureID) {
		boolean isMeasureExist = false;
		
		final Cursor cursor = myDataBase.rawQuery("select MeasureID from Measure where MeasureID = ?", toArgs(measureID));
		if(cursor.getCount() > 0) {
			isMeasureExist = true;
		}
		if (cursor != null) {
	         cursor.close();
	    }
		return isMeasureExist;
	}
    
    /**
     * Unlike downSyncUserFood, keeps the bean's FoodID and fixes UserID at 100. It then links
     * every comma-separated measure in the same parallel-list way as AddOrUpdateFood.
     */
    public synchronized void missingPlanFood(DownSyncUserFoodsBean mBean) {
    	myDataBase.execSQL("REPLACE INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars, Pot, A, Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn, ServingSize, Transfat, E, D, Folate, Frequency, UserID, CompanyID)  VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 100, ?)",
    	        toArgs(mBean.getFoodKey(), mBean.getFoodID(), mBean.getName().replace("'", ""), mBean.getCategoryID(), mBean.getCalories(), mBean.getFat(), mBean.getSodium(), mBean.getCarbohydrates(), mBean.getSaturatedFat(), mBean.getCholesterol(), mBean.getProtein(), mBean.getFiber(), mBean.getSugars(), mBean.getPot(), mBean.getA(), mBean.getThi(), mBean.getRib(), mBean.getNia(), mBean.getB6(), mBean.getB12(), mBean.getFol(), mBean.getC(), mBean.getCalc(), mBean.getIron(), mBean.getMag(), mBean.getZn(), mBean.getServingSize(), mBean.getTransfat(), mBean.getE(), mBean.getD(), mBean.getFolate(), mBean.getCompanyID()));
    
    	String[] singleMeasureIds;
    	String[] singleWeights;
    	String[] singleDescription;
    	singleMeasureIds = mBean.getMeasureID().split(",");
    	singleWeights = mBean.getGramWeight().split(",");
    	singleDescription = mBean.getMeasureDescription().split(",");

		// A weight or description list shorter than the ID list ends the loop at the first missing
		// index. Links made before that index stay.
		try {
			for (int i = 0; i < singleMeasureIds.length; i++) {
				replaceFoodMeasure(mBean.getFoodKey(), singleMeasureIds[i], singleWeights[i]);
				replaceMeasure(singleMeasureIds[i], singleDescription[i]);
			}
		} catch (final Exception e) {
			Log.e("log_tag", "error while adding MeasureIds & GramWeights" + e.getMessage());
			e.printStackTrace();
		}
    }	
    
	/**
	 * Adds the link only if none exists for this food and measure pair, so a new gram weight for
	 * an existing pair is dropped.
	 */
	private synchronized void replaceFoodMeasure(String FoodId, String MeasureId, String GramWeight) {
		if (!hasFoodMeasure(FoodId, MeasureId)) {
			AddFoodMeasure(FoodId, MeasureId, GramWeight);
		}
	}
	
	/**
	 * Keeps the bean's FoodID and UserID with Frequency 1. Only the FoodMeasure link is added, not
	 * a Measure row, so the measure appears in GetFoodMeasure's inner join only if Measure already
	 * has it.
	 */
	public synchronized void downSyncCompanyFood(DownSyncUserFoodsBean mBean) {
		String Qry = "REPLACE INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars, Pot, A, Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn, ServingSize, Transfat, E, D, Folate, Frequency, UserID, CompanyID)  " +
				"VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?) ";
		
		myDataBase.execSQL(Qry, toArgs(mBean.getFoodKey(), mBean.getFoodID(), mBean.getName().replace("'", ""), mBean.getCategoryID(), mBean.getCalories(), mBean.getFat(), mBean.getSodium(), mBean.getCarbohydrates(), mBean.getSaturatedFat(), mBean.getCholesterol(), mBean.getProtein(), mBean.getFiber(), mBean.getSugars(), mBean.getPot(), mBean.getA(), mBean.getThi(), mBean.getRib(), mBean.getNia(), mBean.getB6(), mBean.getB12(), mBean.getFol(), mBean.getC(), mBean.getCalc(), mBean.getIron(), mBean.getMag(), mBean.getZn(), mBean.getServingSize(), mBean.getTransfat(), mBean.getE(), mBean.getD(), mBean.getFolate(), mBean.getUserID(), mBean.getCompanyID()));
		
		replaceFoodMeasure(mBean.getFoodKey(), mBean.getMeasureID(), mBean.getGramWeight());
		
	}
	
    /**
     * Writes the meal header first, then each item of the meal, then each item's food rows
     * together with their measure links.
     */
    public synchronized void LogDataSyncToDatabase(LogDataBean mLogDataBean, boolean erase) {
        myDataBase.execSQL("REPLACE INTO Food_Log (MealID, MealDate) VALUES (?, ?) ", toArgs(mLogDataBean.getMealID(), mLogDataBean.getMealDate()));

        for(int i = 0; i < mLogDataBean.getFoodsArray().size(); i++) {
        	
        	String Queary = "REPLACE INTO Food_Log_Items (MealID, FoodID, MealCode, MeasureID, NumberOfServings, LastModified) VALUES (?, ?, ?, ?, ?, ?) ";
            // LastModified is set to the meal's date, not to the current time. getSaveMealItems
            // compares this column with its lastSyncDate.
            myDataBase.execSQL(Queary, toArgs(mLogDataBean.getFoodsArray().get(i).getMealID(), mLogDataBean.getFoodsArray().get(i).getFoodID(), mLogDataBean.getFoodsArray().get(i).getMealCode(), mLogDataBean.getFoodsArray().get(i).getMeasureID(), mLogDataBean.getFoodsArray().get(i).getNumberOfServings(), mLogDataBean.getMealDate()));
            Log.e("TAG-XXX", Queary);
            // Each food detail is upserted with Frequency fixed at 1, so a food already present
            // loses any other Frequency value. Its link is added only if missing.
            for(int j = 0; j < mLogDataBean.getFoodsArray().get(i).getFoodDetailsArray().size(); j++) {
	            final DownSyncUserFoodsBean mBean = mLogDataBean.getFoodsArray().get(i).getFoodDetailsArray().get(j);
	            String foodName = mBean.getName();
	            if(mBean.getName().contains("'")){
	            	foodName = mBean.getName().replace("'", "");
				}
	            
	            final String query = "REPLACE INTO Food (FoodKey, FoodID, Name, CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars, Pot, A, Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn, ServingSize, Transfat, E, D, Folate, Frequency, UserID, CompanyID)  VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?)";
	            myDataBase.execSQL(query, toArgs(mBean.getFoodKey(), mBean.getFoodID(), foodName, mBean.getCategoryID(), mBean.getCalories(), mBean.getFat(), mBean.getSodium(), mBean.getCarbohydrates(), mBean.getSaturatedFat(), mBean.getCholesterol(), mBean.getProtein(), mBean.getFiber(), mBean.getSugars(), mBean.getPot(), mBean.getA(), mBean.getThi(), mBean.getRib(), mBean.getNia(), mBean.getB6(), mBean.getB12(), mBean.getFol(), mBean.getC(), mBean.getCalc(), mBean.getIron(), mBean.getMag(), mBean.getZn(), mBean.getServingSize(), mBean.getTransfat(), mBean.getE(), mBean.getD(), mBean.getFolate(), mBean.getUserID(), mBean.getCompanyID()));
	    		replaceFoodMeasure(mBean.getFoodKey(), mBean.getMeasureID(),mBean.getGramWeight());
            }
        }
    }
    
    public synchronized void clearFavoritesMealTable()
    {
    	// Removes every favourite meal. Their items sit in a separate table that
    	// clearFavoritesMealItemTable empties.
    	myDataBase.execSQL("DELETE FROM Favorite_Meal");
    }
    
    public synchronized void clearFavoritesMealItemTable()
    {
    	myDataBase.execSQL("DELETE FROM Favorite_Meal_Items");
    }
    
    @SuppressLint("SimpleDateFormat") 
    public synchronized void downSyncFavoritesMeals(FavMealsBean mFavMealsBean) 
    { 
    	// modified is set to the device's current local time in yyyy-MM-dd HH:mm:ss form. If
    	// formatting throws, it stays an empty string.
    	String TodayDate = "";
    	
    	try {
        	final Calendar c = Calendar.getInstance(); 
			final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			TodayDate = df.format(c.getTime());
		} catch (final Exception e) {
			e.printStackTrace();
		}
        myDataBase.execSQL("REPLACE INTO Favorite_Meal (Favorite_MealID, Favorite_Meal_Name, modified) VALUES (?, ?, ?) ",
                toArgs(mFavMealsBean.getMealFavoriteID(), mFavMealsBean.getMealFavoriteName(), TodayDate));
    }
    
    @SuppressLint("SimpleDateFormat") 
    public synchronized void downSyncFavoritesFoods(double FoodID, double MeasureID) 
    { 
    	String TodayDate = "";
    	
    	try {
        	final Calendar c = Calendar.getInstance(); 
			final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			TodayDate = df.format(c.getTime());
		} catch (final Exception e) {
			e.printStackTrace();
		}
        // The doubles are joined into the SQL text directly, so a FoodID of 12 is written as 12.0.
        // Favorite_FoodID is not set here.
        myDataBase.execSQL("REPLACE INTO Favorite_Food (FoodID, MeasureID, modified) VALUES ('" + FoodID + "', '" + MeasureID + "', '"+TodayDate+"') ");
    }
    
    public synchronized void downSyncExerciseLog(ExerciseLogBean mELogBean) 
    { 
        try { 
        	String TodayDate = "";
        	
        	try {
            	final Calendar c = Calendar.getInstance(); 
				final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				TodayDate = df.format(c.getTime());
			} catch (final Exception e) {
				e.printStackTrace();
			}

			// The string id becomes the date in yyyyMMdd form, a dash and the ExerciseID. If
			// ExerciseDate is not in yyyy-MM-dd HH:mm:ss form, the parse throws and the raw date
			// text is kept instead.
			String Exercise_Log_StrID = mELogBean.getExerciseDate();
			
			try {
				final DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				final DateFormat outputFormat = new SimpleDateFormat("yyyyMMdd");
				final Date date = inputFormat.parse(Exercise_Log_StrID);
				final String outputText = outputFormat.format(date);
				
				Exercise_Log_StrID =  outputText + "-" + mELogBean.getExerciseID();
			} catch (final Exception e) {
				e.printStackTrace();
			}
	    	
	    	String Log_Date = mELogBean.getExerciseDate();
	    	
	    	try {
				final DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				final DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
				final Date date = inputFormat.parse(Log_Date);
				final String outputText = outputFormat.format(date);
				
				Log.e("Log_Date", "outputText: " + Log_Date);

		    	// Log_Date is moved back to midnight of its day, so the day ranges that
		    	// getExeciseData builds from 00:00:00 to 23:59:59 include it.
		    	Log_Date =  outputText + " 00:00:00";
		    	
		    	Log.e("Log_Date", "Final: " + Log_Date);
			} catch (final Exception e) {
				e.printStackTrace();
			}
	    	
	    	Log.e("Log_Date", "Outer: " + Log_Date);
	    	
        	final String query = "REPLACE INTO Exercise_Log (Exercise_Log_StrID, ExerciseID, Exercise_Time_Minutes, Log_Date, Date_Modified) VALUES (?, ?, ?, ?, ?) " ;
            myDataBase.execSQL(query, toArgs(Exercise_Log_StrID, mELogBean.getExerciseID(), mELogBean.getDuration(), Log_Date, TodayDate));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    public synchronized Cursor getFavoritesMeals()
    {
    	// Only meals with a positive id. Ids at or below zero are the ones getSaveFavoriteMeal
    	// returns.
    	String query = "SELECT Favorite_MealID, modified FROM Favorite_Meal WHERE Favorite_MealID >0";
    	final Cursor mCursor = myDataBase.rawQuery(query,null);
    	
    	if (mCursor != null) {
          	mCursor.moveToFirst();
          }
    	return mCursor;
    }
    
    @SuppressLint("SimpleDateFormat") 
    public synchronized void downSyncFavoritesMealItems(FavoriteMealItemBean mMealItemBean, String mealID) 
    { 
    	String TodayDate = "";
    	
    	try {
        	final Calendar c = Calendar.getInstance(); 
			final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			TodayDate = df.format(c.getTime());
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
        // The string id joins the meal id and the food id with a dash, so meal 7 and food 42 give
        // 7-42. FoodKey and FoodID both take the item's food id.
        final String meal_srd = mealID+"-"+mMealItemBean.getFoodID();
        myDataBase.execSQL("REPLACE INTO Favorite_Meal_Items (Favorite_Meal_Items_strID, Favorite_Meal_ID, FoodKey, FoodID, MeasureID, Servings, Last_Modified) VALUES (?, ?, ?, ?, ?, ?, ?) ",
                toArgs(meal_srd, mealID, mMealItemBean.getFoodID(), mMealItemBean.getFoodID(), mMealItemBean.getMeasureID(), mMealItemBean.getNumberOfServings(), TodayDate));
    }
    @SuppressLint("SimpleDateFormat")
	public synchronized Cursor getGoalData()
	{
		// Cursor over BMR from every user row, positioned on the first.
		final Cursor mCursor = myDataBase.rawQuery("SELECT BMR FROM user",null);
			
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
    
    @SuppressLint("SimpleDateFormat")
	public synchronized int getWeightGoalData()
	{
		// Reads Goals from the first user row and closes the cursor itself. It returns 0 when the
		// table is empty.
		final Cursor mCursor = myDataBase.rawQuery("SELECT Goals FROM user",null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		
		int weightGoalData = 0;
		
		if(mCursor.getCount() != 0){
            if (mCursor.moveToFirst()) {
           	 weightGoalData = mCursor.getInt(mCursor.getColumnIndex("Goals"));
            }
        }
		
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
				
		return weightGoalData;
	}
    
	/**
	 * Today's bounds come from the device calendar as 00:00:00 and 23:59:59 text passed through
	 * DATETIME. An item appears only when its MeasureID has a FoodMeasure row for the same food.
	 * count(1) counts the rows merged by the GROUP BY, and the result is ordered by MealCode.
	 */
	public synchronized Cursor getTodaysData()
	{
    	String statDate = "";
    	String endDate = "";
    	 
		try {
        	final Calendar c = Calendar.getInstance(); 
			final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			statDate = format.format(c.getTime()) + " 00:00:00";
			endDate = format.format(c.getTime()) + " 23:59:59";
		} catch (final Exception e) {
			e.printStackTrace();
		}	
		
		final Cursor mCursor = myDataBase.rawQuery("SELECT Food_Log.MealID, Food_Log.MealDate, Food_Log_Items.MealCode, Food_Log_Items.FoodID, Food_Log_Items.MeasureID, Food_Log_Items.NumberOfServings, Food.FoodKey, Food.Name, Food.Calories, Food.Fat, Food.Sugars ,Food.Carbohydrates, Food.Protein, FoodMeasure.GramWeight, Food.ServingSize,count(1) FROM Food_Log INNER JOIN Food_Log_Items ON Food_Log.MealID = Food_Log_Items.MealID INNER JOIN Food ON Food.FoodKey = Food_Log_Items.FoodID INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey WHERE (Food_Log.MealDate BETWEEN DATETIME('"+statDate+"') AND DATETIME('"+endDate+"')) AND Food_Log_Items.MeasureID = FoodMeasure.MeasureID group by Food_Log.MealID, Food_Log.MealDate, Food_Log_Items.MealCode, Food_Log_Items.FoodID, Food_Log_Items.MeasureID, Food_Log_Items.NumberOfServings, Food.FoodKey,Food.Calories, Food.Fat, Food.Carbohydrates, Food.Protein, FoodMeasure.GramWeight, Food.ServingSize ORDER BY Food_Log_Items.MealCode ASC",null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
    
	public synchronized Cursor getWeightHeightData()
	{
		final Cursor mCursor = myDataBase.rawQuery("SELECT weight_goal, Height FROM User",null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
    
	public synchronized Cursor getWeightData(String currentDate)
	{
    	 // Checks whether any weight row exists at exactly currentDate.
    	 final Cursor selCursor = myDataBase.rawQuery("SELECT logtime FROM weightlog WHERE logtime ='" + currentDate + "'", null);
         String selectQuery;
                    
         // A row at currentDate selects the exact-time query, even if its deleted flag is not 1;
         // in that case the cursor comes back empty. Without such a row, the latest deleted=1
         // entry is used.
         if(selCursor != null && selCursor.getCount() > 0) {
	         selectQuery = "SELECT weight FROM weightlog where logtime ='" + currentDate + "' AND deleted = 1" ; 
         } else {
        	 selectQuery = "SELECT weight FROM weightlog where logtime in (select max(logtime) from weightlog  WHERE deleted = 1) AND deleted = 1" ;
         }
         
         selCursor.close();
		final Cursor mCursor = myDataBase.rawQuery(selectQuery,null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
    
    /**
     * Returns the weight of the earliest deleted=1 entry. If several rows share that logtime, the
     * last one read wins. An empty table or any error gives 0.
     */
    public synchronized double getStartWeight()
	{
		final String selectQuery = "SELECT weight FROM weightlog where logtime in (select min(logtime) from weightlog  WHERE deleted = 1) AND deleted = 1"; 
		final Cursor mCursor = myDataBase.rawQuery(selectQuery,null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		
		double startWeight = 0;
		
		try {
            if(mCursor.getCount() != 0){
                // iterate through all rows
                if (mCursor.moveToFirst()) {
                       do {
                    	   startWeight = mCursor.getDouble(mCursor.getColumnIndex("weight"));
                       } while (mCursor.moveToNext());
                }
            }
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        } catch (final Exception e) {
            e.printStackTrace();
            mCursor.close();
            startWeight = 0;
        }
		
		return startWeight;
	}
    public synchronized Cursor getExeciseData()
	{
    	 String statDate = "";
         String endDate = "";

		try {
        	final Calendar c = Calendar.getInstance(); 
			final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			statDate = format.format(c.getTime()) + " 00:00:00";
			endDate = format.format(c.getTime()) + " 23:59:59";
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
		// Inner join with Exercises, so a log row whose ExerciseID is not in Exercises is left
		// out.
		final Cursor mCursor = myDataBase.rawQuery("SELECT Exercise_Log.Exercise_Log_ID, Exercise_Log.ExerciseID, Exercise_Log.Exercise_Time_Minutes, Exercise_Log.Log_Date, Exercises.ActivityName, Exercises.CaloriesPerHour FROM Exercise_Log INNER JOIN Exercises ON Exercise_Log.ExerciseID = Exercises.ExerciseID WHERE (Exercise_Log.Log_Date BETWEEN DATETIME('"+statDate+"') AND DATETIME('"+endDate+"')) ORDER BY Log_Date",null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
    
	public synchronized Cursor getBodyFatData()
	{
		// The subquery looks only at deleted=1 rows, but the outer query has no such filter, so
		// every row at that latest logtime is returned.
		final Cursor mCursor = myDataBase.rawQuery("SELECT bodyfat FROM weightlog where logtime in (select max(logtime) from weightlog WHERE deleted = 1)",null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
    
	public synchronized Cursor getGoalWeightData()
	{
		final Cursor mCursor = myDataBase.rawQuery("SELECT weight_goal FROM user",null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized Cursor getcountQueryData(String limit,String startDate,String endDate) {

		// Returns one row holding row_count, the number of deleted=1 entries between the two
		// bounds as DATETIME reads them. The LIMIT applies to that single result row, not to the
		// count.
		String countQuery = "SELECT count(*) as row_count FROM weightlog WHERE deleted = 1 " +
				" AND (logtime BETWEEN DATETIME('"+startDate+"') AND DATETIME('"+endDate+"')) LIMIT '"+ limit+"'";
		Cursor mCursor = myDataBase.rawQuery(countQuery, null);

		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized Cursor getGraphData(String limit,String startDate,String endDate) {

		// Newest entries first and at most limit rows, so a view that wants oldest first must
		// reverse them.
		String selectQuery = "SELECT * FROM weightlog WHERE deleted = 1 " +
				" AND (logtime BETWEEN DATETIME('"+startDate+"') AND DATETIME('"+endDate+"')) ORDER by logtime DESC LIMIT '"+ limit+"'";

		final Cursor mCursor = myDataBase.rawQuery(selectQuery, null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized Cursor setWeightGoalUpdate(String Weight, String strDate, int weightEntry) {
		String bfat = "0";
        String etType = "0";
    	try
		{
	    // Keeps any bodyfat and entry_type already stored at this logtime. With no row, both
	    // default to "0".
	    final Cursor mCursor = myDataBase.rawQuery("select bodyfat,entry_type from weightlog WHERE logtime = '" + strDate + "'", null);
	    if (mCursor.getCount() > 0) {
            	mCursor.moveToFirst();
                bfat = mCursor.getString(mCursor.getColumnIndex("bodyfat"));
                etType = mCursor.getString(mCursor.getColumnIndex("entry_type"));
                Log.e("log_tag", "===="+bfat);
                Log.e("log_tag", "entry_type===="+etType);
        }
	    mCursor.close();
		}catch (final Exception e) {
			e.printStackTrace();
		}

		// rawQuery only prepares the statement. The REPLACE runs when the cursor is first moved,
		// so the moveToFirst below is what performs the write. etType and bfat are placed into the
		// SQL unquoted.
		final Cursor mCursor = myDataBase.rawQuery("REPLACE INTO weightlog (weight,logtime, deleted, entry_type,bodyfat) VALUES ('" + Weight + "','" + strDate + "', '" + 1 + "',"+etType+","+bfat+")", null);

		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized Cursor getRatioLog() {

		final Cursor mCursor = myDataBase.rawQuery("SELECT CarbRatio, ProteinRatio, FatRatio FROM user",null);

		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized Cursor getDatesData(String strDateStart, String strDateEnd) {

		// Same join, filter and grouping as getTodaysData, but for a range the caller supplies,
		// and without the Sugars column.
		final String queary = "SELECT Food_Log.MealID, Food_Log.MealDate, Food_Log_Items.MealCode, Food_Log_Items.FoodID, Food_Log_Items.MeasureID, Food_Log_Items.NumberOfServings, Food.FoodKey, Food.Name, Food.Calories, Food.Fat, Food.Carbohydrates, Food.Protein, FoodMeasure.GramWeight, Food.ServingSize,count(1) FROM Food_Log INNER JOIN Food_Log_Items ON Food_Log.MealID = Food_Log_Items.MealID INNER JOIN Food ON Food.FoodKey = Food_Log_Items.FoodID INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey WHERE (Food_Log.MealDate BETWEEN DATETIME('"+strDateStart+"') AND DATETIME('"+strDateEnd+"')) AND Food_Log_Items.MeasureID = FoodMeasure.MeasureID group by Food_Log.MealID, Food_Log.MealDate, Food_Log_Items.MealCode, Food_Log_Items.FoodID, Food_Log_Items.MeasureID, Food_Log_Items.NumberOfServings, Food.FoodKey,Food.Calories, Food.Fat, Food.Carbohydrates, Food.Protein, FoodMeasure.GramWeight, Food.ServingSize ORDER BY Food_Log_Items.MealCode ASC";
		
		Log.e("Commit", "Queary  "+queary);
		final Cursor mCursor = myDataBase.rawQuery(queary,null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		
		return mCursor;
	}

	public synchronized Cursor getExerciseData(String searchString) {
		 
		Cursor mCursor;
		// Empty text returns all exercises. Otherwise it returns those whose ActivityName contains
		// the text, sorted by name.
		if(searchString.length() > 0)
		{
			mCursor = myDataBase.rawQuery("SELECT ExerciseID,ActivityName,CaloriesPerHour FROM Exercises WHERE ActivityName LIKE ? ORDER BY ActivityName", new String[] { "%" + searchString + "%" });
		}
		else
		{
			mCursor = myDataBase.rawQuery("SELECT ExerciseID,ActivityName,CaloriesPerHour FROM Exercises ORDER BY ActivityName",null);
		}
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized Cursor getAllFoodData(String searchString) {
		
		Cursor mCursor;
		if(searchString.length() > 0)
		{
			
			String attachQueary = "";
			final List<String> queryArgs = new ArrayList<>();
			try {
				// Every word must match the name or the tags. For brown rice the clause becomes
				// two bracketed tests joined by AND, after the last three characters, the trailing
				// AND, are cut off.
				final String[] words = searchString.split(" ");
				for (int i = 0; i < words.length; i++) {
					attachQueary += " (Food.Name LIKE ? OR Food.FoodTags LIKE ?) AND";
					queryArgs.add("%" + words[i] + "%");
					queryArgs.add("%" + words[i] + "%");
				}
				attachQueary = attachQueary.substring(0, attachQueary.length() - 3);
			} catch (final Exception e) {
				attachQueary = " (Food.Name LIKE ? OR Food.FoodTags LIKE ?) ";
				queryArgs.clear();
				queryArgs.add("%" + searchString + "%");
				queryArgs.add("%" + searchString + "%");
			}
			// The last argument fills the ORDER BY prefix test, ranking names that start with the
			// full search text first.
			queryArgs.add(searchString + "%");
			
			mCursor = myDataBase.rawQuery("SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK FROM Food WHERE" +attachQueary+ " ORDER BY CASE " +
        			" WHEN Food.Name  LIKE ? THEN 1 ELSE 2 END LIMIT 150", queryArgs.toArray(new String[0]));
		}
		else
		{
			// Without text, returns the 150 most frequent foods of every kind, not only the FoodID
			// -100 rows.
			mCursor = myDataBase.rawQuery("SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK FROM Food ORDER BY Food.Frequency DESC LIMIT 150",null);
		}
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized Cursor getMyFoodData(String searchString) {
		
		Cursor mCursor;
		
		// Unlike GetMyFood, the text is matched whole, with no word splitting and no trailing-s
		// removal. With no text, rows are sorted by name ignoring case.
		if(searchString.length() > 0)
		{
			mCursor = myDataBase.rawQuery("SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK FROM Food WHERE Food.FoodID = -100 AND (Food.Name LIKE ? OR Food.FoodTags LIKE ?) ORDER BY CASE " +
        			"WHEN Food.Name LIKE ? THEN 1 ELSE 2 END LIMIT 150", new String[] { "%" + searchString + "%", "%" + searchString + "%", searchString + "%" });
		}
		else
		{
			mCursor = myDataBase.rawQuery("SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK FROM Food WHERE Food.FoodID = -100 ORDER BY LOWER(Food.Name) ASC LIMIT 150", null);
		}
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
	
	public synchronized Cursor getMyFavFoodData(String searchString) {
		
		Cursor mCursor;
		
		if(searchString.length() > 0)
		{
			// Favorite_Food.FoodID is joined to Food.FoodKey, so a favourite whose food row is
			// missing does not appear.
			mCursor = myDataBase.rawQuery("SELECT fav.Favorite_FoodID, fav.FoodID, food.ServingSize,food.Name,food.Calories,food.Fat,food.Carbohydrates,food.Protein,food.FoodKey," +
					"food.UserID,food.FoodPK FROM Favorite_Food fav INNER JOIN Food food ON fav.FoodID = food.FoodKey WHERE (Food.Name LIKE ? OR Food.FoodTags LIKE ?) " +
					" ORDER BY CASE  WHEN Food.Name  LIKE ? THEN 1 ELSE 2 END LIMIT 150", new String[] { "%" + searchString + "%", "%" + searchString + "%", searchString + "%" });
		}
		else
		{
			mCursor = myDataBase.rawQuery("SELECT fav.Favorite_FoodID, fav.FoodID, food.ServingSize,food.Name,food.Calories,food.Fat,food.Carbohydrates,food.Protein,food.FoodKey,food.UserID,food.FoodPK FROM " +
					"Favorite_Food fav INNER JOIN Food food ON fav.FoodID = food.FoodKey ORDER BY LOWER(food.Name) ASC LIMIT 150", null);
		}
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
	
	public synchronized Cursor getProgramFoodData(String searchString, String companyID) {
		
		Cursor mCursor;
		
		// Filters on CompanyID. The empty-text branch has no LIMIT, unlike the search branch's
		// 150.
		if(searchString.length() > 0)
		{
			mCursor = myDataBase.rawQuery("SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK FROM Food WHERE Food.CompanyID = ? AND (Food.Name LIKE ? OR Food.FoodTags LIKE ?) ORDER BY CASE WHEN Food.Name LIKE ? THEN 1 ELSE 2 END LIMIT 150",
					toArgs(companyID, "%" + searchString + "%", "%" + searchString + "%", searchString + "%"));
		}
		else
		{
			mCursor = myDataBase.rawQuery("SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK FROM Food WHERE Food.CompanyID = ? ORDER BY LOWER(Food.Name) ASC", toArgs(companyID));
		}
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
	
	public synchronized Cursor getFavMealData()
	{
		final Cursor mCursor = myDataBase.rawQuery("SELECT Favorite_Meal.Favorite_MealID, Favorite_Meal.Favorite_Meal_Name FROM Favorite_Meal",null);
	
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
	
	public synchronized Cursor getFavMealItemsData(String mealID)
	{
		// Items are joined to Food by FoodKey, so an item without a matching food row is dropped.
		final Cursor mCursor = myDataBase.rawQuery("SELECT Fav.Favorite_Meal_Items_ID, Fav.FoodKey, Fav.FoodID, Fav.MeasureID, Fav.Servings, Food.Name FROM Favorite_Meal_Items Fav INNER JOIN Food ON Fav.FoodKey = Food.FoodKey WHERE Fav.Favorite_Meal_ID = '"+mealID+"'",null);
	
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
	
	/**
	 * Deletes the meal and its items as two separate statements, with no transaction around them.
	 */
	public synchronized  void removeFavoriteMealToLog(String mealFavoriteID) {
		myDataBase.execSQL("DELETE FROM Favorite_Meal WHERE Favorite_MealID = '" + mealFavoriteID + "'");
		myDataBase.execSQL("DELETE FROM Favorite_Meal_Items WHERE Favorite_Meal_ID = '" + mealFavoriteID + "'");
	}

	public synchronized Cursor getMealQueary(String statDate, String endDate) {

		
		final String qry = "SELECT MealID FROM Food_Log WHERE (MealDate BETWEEN DATETIME('"+statDate+"') AND DATETIME('"+endDate+"'))";
		
		Log.e("Qry", qry);
		
		// MealIDs whose MealDate lies between the two bounds as DATETIME reads them.
		final Cursor mCursor = myDataBase.rawQuery("SELECT MealID FROM Food_Log WHERE (MealDate BETWEEN DATETIME('"+statDate+"') AND DATETIME('"+endDate+"'))",null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
	
	public synchronized Cursor getMinMealQueary() {

		final String qry = "SELECT MIN(MealID) as MealID FROM Food_Log";
		
		Log.e("Qry", qry);
		
		// One row with the smallest MealID, NULL when Food_Log is empty.
		final Cursor mCursor = myDataBase.rawQuery("SELECT MIN(MealID) as MealID FROM Food_Log",null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized void insertIntoFoodLog(int minIDvalue,String date_string) {
		
		// Inserts the meal only when no Food_Log row has this MealID. Otherwise it only logs, and
		// the stored date stays as it was.
		if(isMinIDvalueExist(minIDvalue))
		{
			Log.e("TAG", "Update skip");
		}
		else
		{
			String qry = "INSERT INTO Food_Log (MealID, MealDate) VALUES ('"+ minIDvalue + "', DATETIME('" + date_string + "'))";
	    	Log.e("Qry1: ", qry);
	    	
			// DATETIME normalizes date_string. Text it cannot parse gives NULL for MealDate.
			myDataBase.execSQL("INSERT INTO Food_Log (MealID, MealDate) VALUES ('"+ minIDvalue + "', DATETIME('" + date_string + "'))");
		}
		
	}
	
	private boolean isMinIDvalueExist(int minIDvalue) 
	{
		// count(*) always returns one row, so the answer comes from the count value, read through
		// the column name count(*).
		final Cursor mCursor = myDataBase.rawQuery("Select count(*) from Food_Log where MealID='"+minIDvalue+"'", null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		if(mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
           	 final int count = mCursor.getInt(mCursor.getColumnIndex("count(*)"));
           	 if(count > 0) {
           		 mCursor.close();
           		 return true;
           	 }
            }
        }
		mCursor.close();
		return false;
	}

	public synchronized void insertIntoFoodLogItems(int mealID, String foodId, String mealCode,
			String mesureId, double servingAmount, String date_string) 
	{
		// Skips the insert when this food is already in this meal under the same meal code, even
		// if the measure or servings differ. updateFoodLog changes those values for an existing
		// row.
		if(!isFoodInSameMeal(mealID, mealCode, foodId))
		{
			String qry = "INSERT INTO Food_Log_Items (MealID, FoodID, MealCode, MeasureID, NumberOfServings, LastModified)  VALUES " +
	    			"('"+ mealID + "', '" + foodId + "', '" + mealCode + "', '" + mesureId + "', '" + servingAmount + "', DATETIME('" + date_string + "'))";
	    	Log.e("Qry1", qry);
			// servingAmount is joined into the SQL as Java prints a double, so 2 servings become
			// 2.0.
			myDataBase.execSQL("INSERT INTO Food_Log_Items (MealID, FoodID, MealCode, MeasureID, NumberOfServings, LastModified)  VALUES " +
	    			"('"+ mealID + "', '" + foodId + "', '" + mealCode + "', '" + mesureId + "', '" + servingAmount + "', DATETIME('" + date_string + "'))");
		}
	}

	private boolean isFoodInSameMeal(int mealID, String mealCode, String foodId)
	{
		
		// Counts items with the same meal, food and meal code. These three are also the keys that
		// updateFoodLog and deleteFromLog match on.
		final Cursor mCursor = myDataBase.rawQuery("Select count(*) from Food_Log_Items where MealID='"+mealID+"' AND FoodID='"+foodId+"' AND MealCode='"+mealCode+"'", null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		if(mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
           	 final int count = mCursor.getInt(mCursor.getColumnIndex("count(*)"));
           	 if(count > 0) {
           		 mCursor.close();
           		 return true;
           	 }
            }
        }
		mCursor.close();
		return false;
		
	}

	public synchronized Cursor getPlanListData(String foodID, String measureID) 
	{
		// Both ids are placed into the SQL unquoted, so they must be numeric text. Returns at most
		// one row.
		final Cursor mCursor = myDataBase.rawQuery("SELECT Food.CategoryID, Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK, FoodMeasure.GramWeight, Measure.MeasureID, Measure.Description " +
				"FROM Food INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey " +
				"INNER JOIN Measure ON FoodMeasure.MeasureID = Measure.MeasureID " +
				"WHERE Food.FoodKey ="+foodID+" AND Measure.MeasureID ="+measureID+" LIMIT 1", null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		Log.e("query", "SELECT Food.CategoryID, Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK, FoodMeasure.GramWeight, Measure.MeasureID, Measure.Description " +
				"FROM Food INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey " +
				"INNER JOIN Measure ON FoodMeasure.MeasureID = Measure.MeasureID " +
				"WHERE Food.FoodKey ="+foodID+" AND Measure.MeasureID ="+measureID+" LIMIT 1");
		return mCursor;
	}

	public synchronized Cursor getWellColoum(String foodId) 
	{
		// favCount is the number of Favorite_Food rows for the food. It is repeated on every
		// measure row, so any row can be read for it.
		final Cursor mCursor = myDataBase.rawQuery("SELECT m.MeasureID, m.Description, fm.GramWeight, (SELECT count(*) FROM Favorite_Food WHERE FoodID = "+foodId+" ) as favCount " +
				"FROM Measure m INNER JOIN FoodMeasure fm ON fm.MeasureID = m.MeasureID " +
				"WHERE fm.FoodID ="+foodId+" ORDER BY m.Description", null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized Cursor getExerciseMinIDQueary() 
	{
		// One row with the smallest Exercise_Log_ID, NULL when the table is empty.
		final Cursor mCursor = myDataBase.rawQuery("SELECT MIN(Exercise_Log_ID) as Exercise_Log_ID FROM Exercise_Log", null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized void replaceExerciseLog(int minIDvalue, String exerciseLogStrID,
			String excID, int minutesExercised, String strDate, String selectedDate) 
	{
		// Writes the id explicitly along with the other fields. Date_Modified takes strDate and
		// Log_Date takes selectedDate.
		myDataBase.execSQL("REPLACE INTO Exercise_Log (Exercise_Log_ID, Exercise_Log_StrID, ExerciseID, Exercise_Time_Minutes, Date_Modified, Log_Date) VALUES ('"+ minIDvalue + "', '" + exerciseLogStrID + "', '" + excID + "', '" + minutesExercised + "', '" + strDate + "', '" + selectedDate + "')");
	}

	public synchronized void UpdateExerciseLog(String excID, int minutesExercised, String strDate) 
	{
		// Changes one entry, matched by Exercise_Log_ID.
		myDataBase.execSQL("UPDATE Exercise_Log SET Exercise_Time_Minutes = '" +minutesExercised + "', Date_Modified = '" +strDate+ "' WHERE Exercise_Log_ID = '"+excID+"'");
	}

	public synchronized Cursor getExcerciseAtMyLog(String statDate, String endDate) 
	{
		// Same join as getExeciseData, over a range the caller supplies.
		final Cursor mCursor = myDataBase.rawQuery("SELECT Exercise_Log.Exercise_Log_ID, Exercise_Log.ExerciseID, Exercise_Log.Exercise_Time_Minutes, Exercise_Log.Log_Date, Exercises.ActivityName, Exercises.CaloriesPerHour FROM Exercise_Log INNER JOIN Exercises ON Exercise_Log.ExerciseID = Exercises.ExerciseID WHERE (Exercise_Log.Log_Date BETWEEN DATETIME('"+statDate+"') AND DATETIME('"+endDate+"')) ORDER BY Log_Date",null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized void removeExcerciseFromLog(int exerciseID) 
	{
		try {
			// Matches on ExerciseID, so every logged entry of that exercise, on any date, is
			// removed. removeExcerciseLogFromLog removes a single entry by its id.
			myDataBase.execSQL("DELETE FROM Exercise_Log WHERE ExerciseID = '" + exerciseID + "'");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void removeExcerciseLogFromLog(String exerciseLogID) 
	{
		try {
			myDataBase.execSQL("DELETE FROM Exercise_Log WHERE Exercise_Log_ID = ?", toArgs(exerciseLogID));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void updateExcerciseFromLog(int exerciseID, String statDate,
			int minutesExercised) {
		try {
			String qry = "UPDATE Exercise_Log SET Exercise_Time_Minutes = '" +minutesExercised+ "', Date_Modified = '" +statDate+ "' WHERE ExerciseID = '"+exerciseID+"'";
			Log.e("Commit", qry);
			// Matches on ExerciseID, so every entry of that exercise, on any date, gets the same
			// minutes and modified date.
			myDataBase.execSQL("UPDATE Exercise_Log SET Exercise_Time_Minutes = '" +minutesExercised+ "', Date_Modified = '" +statDate+ "' WHERE ExerciseID = '"+exerciseID+"'");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized Cursor getSaveMealItems(String lastSyncDate) 
	{
		final String qry = "SELECT MealID, FoodID, MealCode, MeasureID, NumberOfServings  FROM Food_Log_Items WHERE LastModified >= '" +lastSyncDate+"'";
		// LastModified is compared as text, so this matches time order only when both values use
		// the same yyyy-MM-dd HH:mm:ss layout.
		final Cursor mCursor = myDataBase.rawQuery("SELECT MealID, FoodID, MealCode, MeasureID, NumberOfServings  FROM Food_Log_Items WHERE LastModified >= '" +lastSyncDate+"'",null);
		Log.e("Commit", qry);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized Cursor getSaveExerciseLogs(String lastModifyDate) 
	{
		lastModifyDate = lastModifyDate + " 12:00:00 AM";
		final String qry = "SELECT ExerciseID, Exercise_Time_Minutes, Log_Date, Exercise_Log_StrID FROM Exercise_Log";
		// Selects every Exercise_Log row, with its exercise, minutes, date and string id.
		final Cursor mCursor = myDataBase.rawQuery("SELECT ExerciseID, Exercise_Time_Minutes, Log_Date, Exercise_Log_StrID FROM Exercise_Log",null);
		Log.e("Commit", qry);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized Cursor getSaveWeightLogs(String lastModifyDate) {
		lastModifyDate = lastModifyDate + " 12:00:00 AM";
		final String qry = "SELECT weight, logtime FROM weightlog";
		// Selects the weight and logtime of every weightlog row, whatever its deleted flag.
		final Cursor mCursor = myDataBase.rawQuery("SELECT weight, logtime FROM weightlog",null);
		Log.e("Commit", qry);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;	
	}
	
	public synchronized Cursor getSaveFavoriteFood(String lastModifyDate) {
		lastModifyDate = lastModifyDate + " 12:00:00 AM";
		final String qry = "SELECT Favorite_FoodID, FoodID, MeasureID, modified FROM Favorite_Food WHERE Favorite_FoodID < 0";
		// Only rows with a negative Favorite_FoodID. Rows with ids at or above zero are not
		// returned.
		final Cursor mCursor = myDataBase.rawQuery("SELECT Favorite_FoodID, FoodID, MeasureID, modified FROM Favorite_Food WHERE Favorite_FoodID < 0",null);
		Log.e("Commit", qry);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
	
	public synchronized Cursor getSaveFavoriteMeal(String lastModifyDate) {
		lastModifyDate = lastModifyDate + " 12:00:00 AM";
		final String qry = "SELECT Favorite_MealID, Favorite_Meal_Name FROM Favorite_Meal WHERE Favorite_MealID <=0";
		// Uses <= 0, so id 0 is included here, while getFavoritesMeals takes only ids above 0.
		final Cursor mCursor = myDataBase.rawQuery("SELECT Favorite_MealID, Favorite_Meal_Name FROM Favorite_Meal WHERE Favorite_MealID <=0",null);
		Log.e("Commit", qry);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}
	
	public synchronized Cursor getSaveFood(String lastModifyDate) 
	{
		lastModifyDate = lastModifyDate + " 12:00:00 AM";
		final String qry = "SELECT f.FoodKey,f.FoodID,f.Name,f.CategoryID, f.Calories, f.Fat, f.Sodium, f.Carbohydrates, " +
				"f.SaturatedFat, f.Cholesterol,f.Protein, f.Fiber,f.Sugars, f.Pot,f.A, f.Thi, f.Rib,f.Nia, f.B6, " +
				"f.B12,f.Fol,f.C, f.Calc, f.Iron,f.Mag,f.Zn,f.ServingSize, f.Transfat, f.E, f.D,f.Folate, " +
				"f.Frequency, f.UserID, f.CompanyID, fm.MeasureID, f.UPCA, f.FactualID " +
				"FROM Food f " +
				"INNER JOIN FoodMeasure fm ON fm.FoodID = f.FoodKey " +
				"WHERE f.FoodKey <= 0";
		// FoodKey <= 0, joined to FoodMeasure: a food with two measures yields two rows, and a
		// food with none yields no row.
		final Cursor mCursor = myDataBase.rawQuery("SELECT f.FoodKey,f.FoodID,f.Name,f.CategoryID, f.Calories, f.Fat, f.Sodium, f.Carbohydrates, " +
				"f.SaturatedFat, f.Cholesterol,f.Protein, f.Fiber,f.Sugars, f.Pot,f.A, f.Thi, f.Rib,f.Nia, f.B6, " +
				"f.B12,f.Fol,f.C, f.Calc, f.Iron,f.Mag,f.Zn,f.ServingSize, f.Transfat, f.E, f.D,f.Folate, " +
				"f.Frequency, f.UserID, f.CompanyID, fm.MeasureID, f.UPCA, f.FactualID " +
				"FROM Food f " +
				"INNER JOIN FoodMeasure fm ON fm.FoodID = f.FoodKey " +
				"WHERE f.FoodKey <= 0",null);
		Log.e("Commit", qry);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;	
	}

	public synchronized void updateFoodLog(String foodId,
			String mesureId, double totalServingAmount, String date_string,
			String mealCode, String mealId) {
		try {
			String qry = "UPDATE Food_Log_Items SET MeasureID = '" +mesureId+ "', NumberOfServings = '" +totalServingAmount+ "', LastModified = '" +date_string+ "' WHERE FoodID = '"+foodId+"' AND MealID = '"+mealId+"' AND MealCode='"+mealCode+"'";
			Log.e("Commit", qry);
			// Matches food, meal and meal code, the same three values isFoodInSameMeal checks, and
			// overwrites measure, servings and LastModified.
			myDataBase.execSQL("UPDATE Food_Log_Items SET MeasureID = '" +mesureId+ "', NumberOfServings = '" +totalServingAmount+ "', LastModified = '" +date_string+ "' WHERE FoodID = '"+foodId+"' AND MealID = '"+mealId+"' AND MealCode='"+mealCode+"'");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
    
	public synchronized void deleteFromFav(String foodId) {
		try {
			String qry = "DELETE FROM Favorite_Food WHERE FoodID = '" +foodId+"'";
			Log.e("Commit", qry);
			// Removes every favourite row for this food, whatever its measure.
			myDataBase.execSQL("DELETE FROM Favorite_Food WHERE FoodID = '" +foodId+"'");
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public synchronized void deleteFromLog(String foodId, String mealId, String mealCode) {
		try {
			String qry = "DELETE FROM Food_Log_Items WHERE FoodID = '" +foodId+"' AND MealID = '"+mealId+"' AND MealCode='"+mealCode+"'";
			Log.e("Commit deleteFromLog", qry);
			// Removes the item that matches food, meal and meal code. Other meals holding the same
			// food are kept.
			myDataBase.execSQL(qry);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
	}

	public synchronized Cursor getMiFavFoodID() {
		// Same query as getFoodFavoriteQueary: the smallest Favorite_FoodID, NULL when the table
		// is empty.
		final Cursor mCursor = myDataBase.rawQuery("SELECT min(Favorite_FoodID) as Favorite_FoodID FROM Favorite_Food", null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized void getFavFood(int minIDvalue, String foodId, String date_string, String mesureId) {
		try {
			String qry = "INSERT INTO Favorite_Food (Favorite_FoodID, FoodID,modified,MeasureID) VALUES ('"+ minIDvalue + "', '" + foodId + "',DATETIME('"+date_string+"'),'"+mesureId+"')";
			Log.e("Commit", qry);
			// Inserts a favourite with an id the caller supplies. modified passes through
			// DATETIME. Failures are printed and swallowed.
			myDataBase.execSQL("INSERT INTO Favorite_Food (Favorite_FoodID, FoodID,modified,MeasureID) VALUES ('"+ minIDvalue + "', '" + foodId + "',DATETIME('"+date_string+"'),'"+mesureId+"')");
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
	}

	public synchronized Cursor getMeasureName(String mesureId) {
		final Cursor mCursor = myDataBase.rawQuery("Select description from Measure where measureID='"+mesureId+"'", null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
		}
		return mCursor;
	}

	public synchronized Cursor getFoodFavoriteQueary() {

		final Cursor mCursor = myDataBase.rawQuery("SELECT min(Favorite_FoodID) as Favorite_FoodID FROM Favorite_Food",null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized void insertSaveToFavorite(int minIDvalue, Integer foodID, String date_string, String num_measureID) {

    	// Stores date_string as given, without DATETIME. Errors propagate to the caller, unlike in
    	// getFavFood.
    	myDataBase.execSQL("INSERT INTO Favorite_Food (Favorite_FoodID,FoodID,modified,MeasureID) VALUES ('"+ minIDvalue + "', '" + foodID + "', '" + date_string + "', '"+num_measureID+"')");
		
	}

	public synchronized Cursor GetMyFoodForPlan(int foodPK, int categoryID, String SearchText) 
	{
		Cursor mCursor = null;
    	String additionalQuery = "";
    	final List<String> queryArgs = new ArrayList<>();
    	final List<String> additionalArgs = new ArrayList<>();
    	String Qry;
    	
    	if(SearchText.length() > 0)
    	{
    		String temp = SearchText;
			if((temp.charAt(temp.length()-1)+"").toLowerCase().equals("s"))
			{
				temp = temp.substring(0, temp.length() - 1);
				SearchText = temp;
			}
    		
    		// Same trailing-s removal and word splitting as GetMyFood, but with no prefix ranking.
    		// Results are sorted by Frequency.
    		final String[] piecesOfOriginalString = SearchText.split(" ");
    		
    		int counter = 0;
    		
    		if(piecesOfOriginalString.length > 1)
    		{
    			SearchText = piecesOfOriginalString[0];
    			
    			for(final String word: piecesOfOriginalString)
    			{
    				if(counter == 0)
    				{
    					counter++;
    				}
    				else
    				{
    					additionalQuery = additionalQuery + " AND (Food.Name LIKE ? OR Food.FoodTags LIKE ?)" ;
    					additionalArgs.add("%" + word + "%");
    					additionalArgs.add("%" + word + "%");
    				}
    			}
    		}
    		
        	// Each food is joined to a single FoodMeasure row, the first the subquery returns for
        	// it, so a food with no measure is left out. categoryID and foodPK are placed into the
        	// SQL as numbers, and the food with key foodPK is excluded.
        	Qry = "SELECT " +
        	"Food.CategoryID, " +
        	"Food.FoodID," +
        	"Food.ServingSize," +
        	"Food.Name," +
        	"Food.Calories," +
        	"Food.Fat," +
        	"Food.Carbohydrates," +
        	"Food.Protein," +
        	"Food.FoodKey," +
        	"Food.UserID," +
        	"Food.FoodPK, " +
        	"FoodMeasure.MeasureID, " +
			"FoodMeasure.GramWeight " +
    		"FROM Food " +
    		"INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey AND FoodMeasure.MeasureID = (SELECT FoodMeasure.MeasureID FROM FoodMeasure WHERE FoodMeasure.FoodID = Food.FoodKey LIMIT 1) " +
    		"WHERE (Food.Name LIKE ? OR Food.FoodTags LIKE ?) " +additionalQuery+ " AND Food.CategoryID =" +categoryID+ " AND Food.FoodKey != " +foodPK+ " ORDER BY Food.Frequency DESC LIMIT 200";
        	queryArgs.add("%" + SearchText + "%");
        	queryArgs.add("%" + SearchText + "%");
        	queryArgs.addAll(additionalArgs);
    	}
    	else
    	{
    		Qry = "SELECT " +
    		"Food.CategoryID, " +
    		"Food.ServingSize," +
    		"Food.FoodID," +
    		"Food.Name," +
    		"Food.Calories," +
    		"Food.Fat," +
    		"Food.Carbohydrates," +
    		"Food.Protein," +
    		"Food.FoodKey," +
    		"Food.UserID," +
    		"Food.FoodPK," +
    		"FoodMeasure.MeasureID, " +
    		"FoodMeasure.GramWeight " +
    		"FROM Food " +
    		"INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey AND FoodMeasure.MeasureID = (SELECT FoodMeasure.MeasureID FROM FoodMeasure WHERE FoodMeasure.FoodID = Food.FoodKey LIMIT 1) " +
    		"WHERE Food.CategoryID = " +categoryID+ " AND Food.FoodKey != " +foodPK+ " ORDER BY Food.Frequency DESC LIMIT 200";
    	}
    	
    	
    	mCursor = myDataBase.rawQuery(Qry, queryArgs.toArray(new String[0]));
    	if (mCursor != null) {
      		mCursor.moveToFirst();
      	}
    	
		return mCursor;
	}

	public synchronized Cursor GetMyFoodForExchange(String foodKey, String mesaureID)
	{
		final String qry = "SELECT Food.CategoryID, Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey," +
				"Food.UserID,Food.FoodPK, FoodMeasure.GramWeight, Measure.MeasureID, Measure.Description " +
    			"FROM Food INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey " +
    			"INNER JOIN Measure ON FoodMeasure.MeasureID = Measure.MeasureID " +
    			"WHERE Food.FoodKey = '" +foodKey+ "' " +
    			"AND Measure.MeasureID = '"+mesaureID+"' LIMIT 1";
		Log.e("Food", "Query:--"+qry);
		// One row for the food and measure pair, or an empty cursor when the food has no link to
		// that measure.
		final Cursor mCursor = myDataBase.rawQuery("SELECT Food.CategoryID, Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey," +
				"Food.UserID,Food.FoodPK, FoodMeasure.GramWeight, Measure.MeasureID, Measure.Description " +
    			"FROM Food INNER JOIN FoodMeasure ON FoodMeasure.FoodID = Food.FoodKey " +
    			"INNER JOIN Measure ON FoodMeasure.MeasureID = Measure.MeasureID " +
    			"WHERE Food.FoodKey = '" +foodKey+ "' " +
    			"AND Measure.MeasureID = '"+mesaureID+"' LIMIT 1", null);
    	
    	if (mCursor != null) {
      		mCursor.moveToFirst();
      	}
    	
		return mCursor;
	}

	public synchronized void insertSyncUser(SyncUserBean syncUserBean) {
		try {
			// The same update of user id 1 as downSyncUser, without the three ratio columns, which
			// keep their stored values. Errors are only printed.
			myDataBase.execSQL("UPDATE user SET weight_goal = ?, Height = ?, Goals = ?, BirthDate = ?, Profession = ?, BodyType = ?, GoalStartDate = ?, ProteinRequirements = ?, gender = ?, lactating = ?, goalrate = ?, BMR = ? WHERE id = 1",
					toArgs(syncUserBean.getWeightGoal(), syncUserBean.getHeight(), syncUserBean.getGoals(), syncUserBean.getBirthDate(), syncUserBean.getProfession(), syncUserBean.getBodyType(), syncUserBean.getGoalStartDate(), syncUserBean.getProteinRequirements(), syncUserBean.getGender(), syncUserBean.getLactation(), syncUserBean.getGoalRate(), syncUserBean.getBMR()));
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
	}

	public synchronized void updateSaveFoodResponce(String foodkey, String foodkeyOld) {
		
		try {
			String qry = "UPDATE Food  SET FoodKey = '" +foodkey+ "' WHERE FoodKey = '"+foodkeyOld+"'";
			Log.e("Commit", qry);
			// Changes the food's key from foodkeyOld to foodkey in Food and then in its
			// FoodMeasure links. Other tables that hold the old key are not changed here. If the
			// second UPDATE fails, the first one stays applied.
			myDataBase.execSQL("UPDATE Food  SET FoodKey = '" +foodkey+ "' WHERE FoodKey = '" +foodkeyOld+ "'");
			myDataBase.execSQL("UPDATE FoodMeasure SET FoodID = '" +foodkey+ "' WHERE FoodID = '" +foodkeyOld+ "'");
		} catch (final Exception e) {
			e.printStackTrace();
		}
		
	}

	public synchronized Cursor getUPCSaveFood(String foodId) 
	{
		// All stored columns of one food, matched by FoodKey.
		final Cursor mCursor = myDataBase.rawQuery("SELECT FoodKey,FoodID,Name,CategoryID, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol," +
				"Protein, Fiber,Sugars, Pot,A, Thi, Rib,Nia, B6, B12,Fol,C, Calc, Iron,Mag,Zn,ServingSize, Transfat, E, D,Folate, Frequency, UserID, CompanyID, UPCA, FactualID FROM Food WHERE FoodKey = '"+foodId+"'",null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	      }
		return mCursor;
	}

	public synchronized Cursor getFavMealQueary() {
		// The smallest Favorite_MealID, NULL when the table is empty.
		final Cursor mCursor = myDataBase.rawQuery("SELECT min(Favorite_MealID) as Favorite_MealID FROM Favorite_Meal", null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized void insertIntoFavMeal(int minIDvalue, String favoriteMealName, String date_string) 
	{
		try {
			// DATETIME normalizes date_string. A failed insert is printed and swallowed.
			myDataBase.execSQL("INSERT INTO Favorite_Meal (Favorite_MealID, Favorite_Meal_Name, modified) VALUES (?, ?, DATETIME(?))", toArgs(minIDvalue, favoriteMealName, date_string));
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized int getRawCountFavMealTable() {
		int lastraw = 0;
		// COUNT(*) returns one row even on an empty table, so getInt(0) yields 0 in that case.
		final Cursor mCursor = myDataBase.rawQuery("SELECT COUNT(*) FROM Favorite_Meal", null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	      	lastraw=mCursor.getInt(0);
	      	mCursor.close();
	    }
		return lastraw;
	}

	public synchronized void insertFavoriteMealItem(LogListBean logListBean, int favMealID, String date_string) 
	{
		try {
			// Favorite_Meal_Items_strID is not set, unlike in downSyncFavoritesMealItems.
			myDataBase.execSQL("INSERT INTO Favorite_Meal_Items (FoodKey, Favorite_Meal_ID, FoodID, MeasureID, Servings, Last_Modified) VALUES ('"+ logListBean.getFoodKey() + "', '" + favMealID + "', '" + logListBean.getFoodID() + "', '"+logListBean.getMeasureID()+"', '" + logListBean.getNumberOfServings() + "', DATETIME('" + date_string + "'))");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void updateSaveFavMealResponce(String MealID, String goMealID) 
	{
		try {
			// Moves a favourite meal and its items from goMealID to MealID, as two separate
			// statements.
			myDataBase.execSQL("UPDATE Favorite_Meal  SET Favorite_MealID = '" +MealID+ "' WHERE Favorite_MealID = '"+goMealID+"' ");
			myDataBase.execSQL("UPDATE Favorite_Meal_Items  SET Favorite_Meal_ID = '" +MealID+ "' WHERE Favorite_Meal_ID = '"+goMealID+"'");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized Cursor getSaveFavoriteMealItem(String MealID) {
		final Cursor mCursor = myDataBase.rawQuery("SELECT Favorite_Meal_ID, FoodKey, MeasureID, Servings FROM Favorite_Meal_Items WHERE Favorite_Meal_ID = '" +MealID+"'",null);
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized Cursor getSaveMeal() 
	{
		// Meals with MealID <= 0, together with their dates.
		final Cursor mCursor = myDataBase.rawQuery("SELECT MealID, MealDate FROM Food_Log WHERE MealID <= 0", null);
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	    }
		return mCursor;
	}

	public synchronized void updateSaveMealResponce(String MealID, String goMealID) {
		try {
			// Changes the meal id in the header and in its items. If the second UPDATE fails, the
			// first stays applied.
			myDataBase.execSQL("UPDATE Food_Log SET MealID = '" +MealID+ "' WHERE MealID = '"+goMealID+"'");
			myDataBase.execSQL("UPDATE Food_Log_Items SET MealID = '" +MealID+ "' WHERE MealID = '"+goMealID+"'");
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized Cursor getFoodInfo(String foodIDSaved, String foodName) {
	   
		Log.e("api", "SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK FROM Food WHERE Food.FoodID='"+foodIDSaved+"' && Food.Name='"+foodName+"'");
		// Requires both FoodKey and the exact Name to match.
		final Cursor mCursor = myDataBase.rawQuery("SELECT Food.ServingSize,Food.FoodID,Food.Name,Food.Calories,Food.Fat,Food.Carbohydrates,Food.Protein,Food.FoodKey,Food.UserID,Food.FoodPK FROM Food WHERE Food.FoodKey=? AND Food.Name=?", toArgs(foodIDSaved, foodName));
		
		if (mCursor != null) {
	      	mCursor.moveToFirst();
	      }
		return mCursor;
	}
	public synchronized String getMessageCounter() {
		// Counts rows with Sender 0 and Read 0 and returns the number as text, for example "3".
		final Cursor mCursor=myDataBase.rawQuery("SELECT * FROM Messages WHERE Sender = 0 AND Read = 0",null);
		String Counter ;
		if(mCursor!=null){
			mCursor.moveToFirst();
			Counter = mCursor.getCount()+"";
		}else{
			Counter="0";
		}
		mCursor.close();
		return Counter;
	}
	public synchronized String getMesureIDForExchnage(String foodKey){
		String MeasureID = "";
		// Returns the first measure linked to the food. There is no ORDER BY, so SQLite decides
		// which one comes first. Returns an empty string when the food has none.
		final Cursor mCursor = myDataBase.rawQuery("SELECT Measure.MeasureID, Measure.Description, FoodMeasure.FoodID " +
				"FROM Measure " +
				"INNER JOIN FoodMeasure ON Measure.MeasureID  = FoodMeasure.MeasureID " +
				"WHERE FoodMeasure.FoodID = '" +foodKey+ "' " +
				"LIMIT 1", null);
		if (mCursor != null) {
      		mCursor.moveToFirst();
      	}
		if(mCursor.getCount() != 0){
            if (mCursor.moveToFirst()) {
            	 MeasureID = mCursor.getString(mCursor.getColumnIndex("MeasureID"));
            }
        }
		mCursor.close();
		return MeasureID;
	}

	public void LogOut() {
		try {
			// Uses a handle from getReadableDatabase rather than myDataBase, so it works before
			// openDataBase has run.
			final SQLiteDatabase database=this.getReadableDatabase();
			// Empties six tables: weightlog, Food_Log, Exercise_Log, Food_Log_Items, Favorite_Food
			// and Messages. Food, FoodMeasure, Measure, user and the favourite meal tables are
			// kept. A failure stops the sequence at that table, and the tables after it are left
			// untouched.
			database.delete("weightlog",null,null);
			database.delete("Food_Log",null,null);
			database.delete("Exercise_Log",null,null);
			database.delete("Food_Log_Items",null,null);
			database.delete("Favorite_Food",null,null);
			database.delete("Messages",null,null);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts each value with String.valueOf. Numbers bind as their decimal text, a double 2
	 * becomes 2.0, and a null value becomes the four-letter text null, not SQL NULL.
	 */
	private static String[] toArgs(Object... values) {
		final String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}
}
