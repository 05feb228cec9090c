/*
 * Runs queries against an SQLite database supplied by PaintDatabaseHelper, on its category and
 * sub_category tables. getInstance lazily creates one shared instance. open must be called before
 * any query, because the query methods use the database field it sets. toggleFavorite reads the
 * current value through getFavorite and writes back the flipped value.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    public SQLiteDatabase database;
    public static DatabaseManager instance;
    public SQLiteOpenHelper helper;

    public static DatabaseManager getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseManager(context);
        return instance;
    }


    public DatabaseManager(Context context) {
        helper=new PaintDatabaseHelper(context);
    }


    /**
     * Returns the fav column of the last row matching id, or 0 when no row matches.
     */
    public int getFavorite(int id)
    {
        int fav=0;
        Cursor cursor = database.rawQuery("select * from category where id="+id, null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                fav = cursor.getInt(cursor.getColumnIndex("fav"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return fav;
    }
    public void close() {
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db != null) {
            database.close();
        }
    }

    /**
     * Collects imgName from every sub_category row whose ref_id equals id, in cursor order, and
     * returns an empty list when none match.
     */
    public List<String> getSubCategoryImages(int id)
    {
        Cursor cursor = database.rawQuery("select * from sub_category where ref_id="+id, null);
        List<String> subCategory = new ArrayList<String>();
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {

                String name=cursor.getString(cursor.getColumnIndex("imgName"));
                subCategory.add(name);


            } while (cursor.moveToNext());
        }
        cursor.close();
        return subCategory;
    }
    public void open() {
        database = helper.getWritableDatabase();
    }

    public void toggleFavorite(int id)
    {
        try
        {
            int fav=getFavorite(id);
            // 0 becomes 1 and any nonzero value becomes 0, so 1 becomes 0 and 5 also becomes 0.
            if(fav==0)
                fav=1;
            else
                fav=0;
            String updateQuery = "UPDATE category SET fav = "+fav+" WHERE id="+id;
            database.execSQL(updateQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }



    }
}
