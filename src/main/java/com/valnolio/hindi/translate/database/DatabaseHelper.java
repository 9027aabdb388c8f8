/*
 * Manages the SQLite database named "translation", which holds a recent-words table, a favourites
 * table and a data table read by key. onCreate builds only RECENT and FAVOURITE, so the data table
 * that getFirstValue reads exists only after prepareDatabase has filled the file from the bundled
 * raw resource. Each write method opens the writable database, runs one statement and closes it
 * again. The two list readers build Word objects, taking column 0 as the word and column 1 as the
 * meaning.
 */
package com.valnolio.hindi.translate.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valnolio.hindi.translate.model.Word;

import filipino.japanese.translate.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper
{

  /**
   * Word is the primary key in both tables, so each word appears at most once per table.
   */
  String createRecentSql = "CREATE TABLE RECENT("
      +"recentWord TEXT PRIMARY KEY "
      +",recentMeaning TEXT )";

  String createFavouriteSql = "CREATE TABLE FAVOURITE("
      +"favouriteWord TEXT PRIMARY KEY"
      +",favouriteMeaning TEXT )";


  private SQLiteDatabase database;

  private final Context context;

  public DatabaseHelper(Context context)
  {
    super(context, "translation",null, 1);
    this.context = context;
  }

  private boolean isDatabaseExisting()
  {
    boolean flag = false;
    try
    {
      // This is the same path SQLiteOpenHelper uses for the name "translation" passed to super, so
      // the check and the copy touch the file the helper opens.
      String path = context.getDatabasePath("translation")+"";
      File dbFile = new File(path);
      flag = dbFile.exists();

    }
    catch(SQLiteException e)
    {

    }
    return flag;
  }

  private void copyDatabase()throws IOException
  {
    String path = context.getDatabasePath("translation")+"";
    // FileOutputStream truncates any file already at that path, so the raw resource's bytes fully
    // replace it.
    OutputStream outStream = new FileOutputStream(path);
    InputStream inStream = context.getResources().openRawResource(R.raw.translation);
    int length;
    byte buffer[] = new byte[1024];
    // Copies in 1 KB chunks until read returns -1 at the end of the stream. For example, a
    // 2500-byte resource takes writes of 1024, 1024 and 452 bytes.
    while((length = inStream.read(buffer))>0){
      outStream.write(buffer, 0, length);
    }
    inStream.close();
    outStream.flush();
    outStream.close();
  }



  public String getFirstValue(String skey) {

    // Stays null when no row in data has key 'first', and also when the query throws, because the
    // exception is caught and dropped.
    String value = null;
    SQLiteDatabase db = this.getReadableDatabase();
    String query = "SELECT * FROM data where key = 'first'";

    Cursor cursor = db.rawQuery(query, null);
    try {

      // keep the value of the last matching row
      if (cursor.moveToFirst()) {
        do {
          // Index 1 is the second column of the data row.
          value = cursor.getString(1);
        } while (cursor.moveToNext());
      }
      cursor.close();
    } catch (Exception e) {


    } finally {

      cursor.close();
    }

    return value;
  }


  public void prepareDatabase() throws IOException
  {
    // The copy happens only when no file exists yet, so a database already on the device is never
    // replaced by a newer raw resource.
    if(!isDatabaseExisting()){
      // Opening the database first creates the file and its directory, so the FileOutputStream in
      // copyDatabase can open the path. Closing the helper before the copy means it no longer
      // holds the file being overwritten.
      this.getReadableDatabase();
      try{
        this.close();
        copyDatabase();
      }catch(IOException e){
        // A failed copy is turned into an Error, which callers catching IOException will not
        // catch.
        throw new Error("Error copying database");
      }

    }
  }


  public boolean insertRecent (Word word)
  {
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put("recentWord",word.getWord());
    contentValues.put("recentMeaning",word.getMeaning());
    // Because word is the primary key, inserting a word already present leaves the old row in
    // place. insert reports this by returning -1 instead of throwing, and this method returns true
    // either way.
    db.insert("RECENT",null,contentValues);
    db.close();
    return true;
  }

  public int clearRecent()
  {
    SQLiteDatabase db = this.getWritableDatabase();
    db.execSQL("delete from RECENT");
    db.close();
    // Returns 0 however many rows were deleted.
    return 0;
  }

  public int deleteFavourite(String word)
  {
    SQLiteDatabase db = this.getWritableDatabase();
    int deleted=db.delete("FAVOURITE","favouriteWord = ?",new String[]
        {
            String.valueOf(word)
        });
    db.close();
    // This is the number of rows removed: 0 if the word was not a favourite, otherwise 1, since
    // the word is the key.
    return deleted;


  }

  public boolean insertFavourite (Word word)
  {
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues contentValues = new ContentValues();
    contentValues.put("favouriteWord",word.getWord());
    contentValues.put("favouriteMeaning",word.getMeaning());
    db.insert("FAVOURITE",null,contentValues);
    db.close();
    return true;
  }


  public int isFavourite(String word)
  {

    SQLiteDatabase db = this.getReadableDatabase();
    Cursor c = db.rawQuery("SELECT favouriteWord FROM FAVOURITE where favouriteWord = ?",new String[]
        {
            String.valueOf(word)
        });

    // Serves as a yes/no test: 1 if the word is a favourite and 0 if not, because favouriteWord is
    // unique.
    int count = c.getCount();
    c.close();
    return count;
  }

  public List<Word> getRecentWords()
  {
    Word  word;

    List<Word> listWords = new ArrayList<Word>();

    Cursor cursor = null;
    String selectQuery = "SELECT  * FROM  RECENT;";
    try {
      // The handle is kept in the database field and left open, unlike in the insert and delete
      // methods, which close theirs.
      database = this.getWritableDatabase();

      cursor = database.rawQuery(selectQuery, null);
      // Rows arrive in whatever order SQLite returns them, since the query has no ORDER BY. An
      // empty table gives an empty list, and an exception mid-loop returns the words read so far.
      if (cursor.moveToFirst()) {
        do {

          word=new Word();

          Log.d("word", "word= "+ cursor.getString(0));
          word.setWord(cursor.getString(0));
          word.setMeaning(cursor.getString(1));


          listWords.add(word);

        } while (cursor.moveToNext());
      }
    }
    catch (Exception e ){

    }
    finally {
      cursor.close();
    }

    return listWords;
  }

  public List<Word> getFavouriteWords()
  {
    Word  word;

    List<Word> listWords = new ArrayList<Word>();

    Cursor cursor = null;
    String selectQuery = "SELECT  * FROM  FAVOURITE;";
    try {
      database = this.getWritableDatabase();

      cursor = database.rawQuery(selectQuery, null);
      if (cursor.moveToFirst()) {
        do {

          word=new Word();

          Log.d("alexword", "word= "+ cursor.getString(0));
          word.setWord(cursor.getString(0));
          word.setMeaning(cursor.getString(1));


          listWords.add(word);

        } while (cursor.moveToNext());
      }
    }
    catch (Exception e ){

    }
    finally {
      cursor.close();
    }

    return listWords;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {

    // Runs only when the helper creates a new file. The version passed to super is fixed at 1, so
    // onUpgrade is not called.
    sqLiteDatabase.execSQL(createRecentSql);
    sqLiteDatabase.execSQL(createFavouriteSql);


  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

  }
}
