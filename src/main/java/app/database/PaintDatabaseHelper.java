/*
 * Opens the database PaintData.db packaged as an asset, at version 1, through SQLiteAssetHelper
 * with the default cursor factory.
 */
package app.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class PaintDatabaseHelper extends SQLiteAssetHelper {
    public static final String DATABASE_NAME="PaintData.db";
    public static final int DATABASE_VERSION=1;
    public PaintDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }
}
