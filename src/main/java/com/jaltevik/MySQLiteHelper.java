/*
 * Defines the schema of a local SQLite file whose name is a caller-supplied prefix followed by
 * "_app_db". On first open SQLiteOpenHelper calls onCreate, which builds five tables in order:
 * m_blocks, m_node_feed, m_nodes, m_pages and m_keys. MgzDataSource opens the file through this
 * helper and reads and writes only m_keys.
 */
package com.jaltevik;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*! \class MySQLiteHelper.
 *  \brief Creates the local database tables.
 *
 */

public class MySQLiteHelper extends SQLiteOpenHelper {

    /* App DATABASE NAME */
    private static final String DATABASE_NAME = "_app_db";    //!< Database name like "recipe.example.com_app_db"
    /**
     * This number is stored in the database file; raising it makes SQLiteOpenHelper call onUpgrade
     * on devices that already hold version 1.
     */
    private static final int DATABASE_VERSION = 1;      //!< Database version 

    public MySQLiteHelper(Context context, String database_prefix) {
        // Each prefix gets its own file, so prefix "com.example.app" opens
        // "com.example.app_app_db". The null factory selects the default cursor.
        super(context, database_prefix + DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {


        // SQLite ignores the lengths in VARCHAR(n) and TEXT(n), so they document expected sizes
        // but neither truncate nor reject longer values. BlockId is the key, so inserting a second
        // block with the same id fails.
        String CREATE_BLOCKS_TABLE = "CREATE TABLE m_blocks ( " +
                "PageId VARCHAR( 14 ), " +
                "BlockId VARCHAR( 16 ) PRIMARY KEY UNIQUE, " +
                "BlockSetName VARCHAR( 255 ), " +
                "BlockVisible BOOLEAN, " +
                "BlockTitle VARCHAR( 255 ), " +
                "BlockDescription VARCHAR( 3200 ), " +
                "BlockContent VARCHAR( 3200 ), " +
                "PageText TEXT, " +
                "BlockSetSysName VARCHAR( 30 ), " +
                "BlockSysname VARCHAR( 30 ), " +
                "GeneralAccessType INTEGER, " +
                "GeneralAccessName VARCHAR( 255 ), " +
                "PersonalAccessType INTEGER, " +
                "PersonalAccessName VARCHAR( 255 ) " +
                ");";

        database.execSQL(CREATE_BLOCKS_TABLE);


        // This table has no primary key or unique column, so identical feed rows can be stored
        // side by side.
        String CREATE_NODES_FEED_TABLE = "CREATE TABLE m_node_feed ( " +
                "NodeId INTEGER NOT NULL, " +
                "PostId VARCHAR( 45 ), " +
                "PostTime DATETIME, " +
                "PageId VARCHAR( 14 ), " +
                "PageTitle VARCHAR( 255 ), " +
                "PostDescription TEXT( 3200 ), " +
                "PostImage VARCHAR( 25 ), " +
                "PostDesignBgColor VARCHAR( 6 ), " +
                "SiteId VARCHAR( 26 ), " +
                "SiteDomain VARCHAR( 255 ), " +
                "SiteTitle VARCHAR( 1000 ), " +
                "SiteAddress VARCHAR( 1000 ), " +
                "SourceSiteId VARCHAR( 26 ), " +
                "SourceSiteDomain VARCHAR( 255 ), " +
                "SourceSiteTitle VARCHAR( 1000 ), " +
                "SourceSiteAddress VARCHAR( 1000 ), " +
                "UserDisplayName VARCHAR( 1500 ), " +
                "UserId VARCHAR( 25 ), " +
                "UserAvatar VARCHAR( 25 ), " +
                "PageOwnerDisplayName VARCHAR( 1500 ), " +
                "PageOwnerId VARCHAR( 25 ), " +
                "PageOwnerAvatar VARCHAR( 25 ) " +
                ");";

        database.execSQL(CREATE_NODES_FEED_TABLE);


        // In SQLite a column declared INTEGER PRIMARY KEY becomes the rowid alias, so NodeId is
        // the row's storage key.
        String CREATE_NODES_TABLE = "CREATE TABLE m_nodes ( " +
                "NodeId INTEGER PRIMARY KEY NOT NULL UNIQUE, " +
                "NodeName VARCHAR( 500 ) NOT NULL " +
                ");";

        database.execSQL(CREATE_NODES_TABLE);


        String CREATE_PAGES_TABLE = "CREATE TABLE m_pages ( " +
                "NodeId INTEGER, " +
                "MetaTitle VARCHAR( 255 ), " +
                "MetaDescription VARCHAR( 3200 ), " +
                "MetaImage VARCHAR( 25 ), " +
                "PageName TEXT( 255 ), " +
                "PageDescription VARCHAR( 3200 ), " +
                "PageType VARCHAR( 50 ), " +
                "PageTime DATETIME, " +
                "UserDisplayName VARCHAR( 1500 ), " +
                "UserName VARCHAR( 255 ), " +
                "UserSurname VARCHAR( 255 ), " +
                "UserAvatar VARCHAR( 25 ), " +
                "GeneralAccessType INTEGER, " +
                "GeneralAccessName VARCHAR( 255 ), " +
                "PersonalAccessType INTEGER, " +
                "PersonalAccessName VARCHAR( 255 ), " +
                "IsCombinedAccess BOOLEAN, " +
                "IsOwner BOOLEAN, " +
                "PageId VARCHAR( 14 ) " +
                ");";

        database.execSQL(CREATE_PAGES_TABLE);


        // mKey is the primary key, which is why MgzDataSource.setValue deletes a key before
        // inserting it; an insert alone for an existing key would violate the constraint.
        String CREATE_KEYS_TABLE = "CREATE TABLE m_keys ( " +
                "mKey VARCHAR( 50 ) PRIMARY KEY UNIQUE, " +
                "mValue VARCHAR( 3200 ) " +
                ");";

        database.execSQL(CREATE_KEYS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // This runs only when DATABASE_VERSION is higher than the version stored in an existing
        // file, and it reruns the table creation of onCreate.
        onCreate(database);
    }

}
