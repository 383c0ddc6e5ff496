/*
 * Keeps one SQLite database, copied from a bundled asset into a caller-given directory, and serves
 * all reads and writes on it. getAdapter builds a single DataAdapter on its first call; opening it
 * copies the asset when no openable file exists and stores the open handle in the static mDb,
 * which every query and update method uses. The synchronize methods delete a year's rows and
 * insert new ones into Society, Center, Village, Grower and Superwiser, alongside lookups of each
 * table's largest _id. Most report methods run the same client, policies and family join and
 * filter its rows in Java by a date window and optional text fields. A failed delete shows a
 * dialog, on the activity last passed to getAdapter, that can replace the database file with the
 * bundled copy.
 */
package synchronize_data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.ContextThemeWrapper;

import com.syrorex.parle_sgr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Singleton: the constructor is private, so getAdapter is the only way to obtain an instance.
 */
public class DataAdapter 
{
   /**
    * Context used to build the helper: the one from the first getAdapter call, unlike the static
    * context that each call replaces.
    */
   private final Context adapterContext;

   /**
    * Created in open; showDialog reuses it to close, recopy and reopen the file.
    */
   private DatabaseHelper mDbHelper;
   private static DataAdapter adapter;
   /**
    * Static handle set by openDataBase and used by every query and update; it is null until open
    * has run, so no query may run before getAdapter.
    */
   private static SQLiteDatabase mDb;

   private static final String DATABASE_NAME = "ges";
   private static final int DATABASE_VERSION = 3;
   /**
    * Directory prefix that DatabaseHelper's constructor, checkDataBase and copyDataBase join to
    * the name ges with no separator in between, so the path must end with one for the file to land
    * inside that directory.
    */
   private static String DB_PATH;
   private static Context context;
   /**
    * Replaced on every getAdapter call; a failed delete shows its dialog on whichever activity was
    * passed last.
    */
   private static Activity activity;

   /**
    * Only the first call's context and SD card path build the adapter and open the database; later
    * calls ignore SDcard and only refresh the static context and activity.
    */
   public static DataAdapter getAdapter(Context context, String SDcard, Activity activity)
   {
      if (adapter == null) 
      {
         adapter = new DataAdapter(context, SDcard);
         // open must follow construction: the constructor sets DB_PATH, which the helper built
         // inside open reads.
         adapter.open();
      }

      DataAdapter.context = context;
      DataAdapter.activity = activity;
      return adapter;
   }

   private DataAdapter(Context localContext, String SDcardPath) 
   {
      this.adapterContext = localContext;
      DB_PATH = SDcardPath;
   }

   /**
    * Helper whose tables come from the bundled asset file, not from SQL run in onCreate.
    */
   private static class DatabaseHelper extends SQLiteOpenHelper 
   {
      /**
       * Supplies the assets that copyDataBase reads.
       */
      Context helperContext;

      DatabaseHelper(Context C) 
      {
         // The file at DB_PATH, where the bundled copy goes.
         super(C, DB_PATH + DATABASE_NAME, null, DATABASE_VERSION);
         this.helperContext = C;
      }

      /**
       * Left empty: the schema arrives with the copied asset file.
       */
      @Override
      public void onCreate(SQLiteDatabase db) 
      {
      }

      /**
       * Runs when DATABASE_VERSION exceeds the version stored in the file; it delegates to the
       * empty onCreate, so no table is changed here.
       */
      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
      {
         onCreate(db);
      }

      /**
       * A database file that already opens at DB_PATH is kept. Otherwise the bundled asset is
       * copied over the empty file that getReadableDatabase has just created.
       */
      public void createDataBase() throws IOException 
      {
         // An openable file exists, so copyDataBase(false) finds it present and copies nothing.
         if (checkDataBase()) 
         {
            try 
            {
               this.copyDataBase(false);
            } 
            catch (IOException e)
            {
               // The IOException is turned into an unchecked Error, which open's IOException catch
               // does not intercept.
               throw new Error("Error copying database");
            }
         } 
         else 
         {
            this.getReadableDatabase();
            try
            {
               this.copyDataBase(true);
            }
            catch (IOException e) 
            {
               throw new Error("Error copying database");
            }
         }
      }

      /**
       * Tests only whether the file opens read-write: a missing or unopenable file raises
       * SQLiteException, which is logged, and gives false; a successful handle is closed at once.
       */
      private boolean checkDataBase() 
      {
         SQLiteDatabase checkDb = null;
         try
         {
            String myPath = DB_PATH + DATABASE_NAME;
            checkDb = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
         }
         catch (SQLiteException e) 
         {
            e.printStackTrace();
         }

         if (checkDb != null)
         {
            checkDb.close();
         }
         return checkDb != null ? true : false;
      }

      /**
       * Streams the asset whose name matches the database into DB_PATH plus that name. With
       * override false it writes only when the file is absent; with true it truncates and rewrites
       * any existing file.
       */
      private void copyDataBase(boolean override) throws IOException 
      {
         InputStream myInput = helperContext.getAssets().open(DATABASE_NAME);
         String outFileName = DB_PATH + DATABASE_NAME;

         File f = new File(outFileName);
         {
            if (!f.exists() || override == true) 
            {
               OutputStream myOutput = new FileOutputStream(outFileName);
               byte[] buffer = new byte[1024];
               int length;

               // read returns -1 at the end of the stream, which ends the loop; a 2500-byte asset
               // takes three passes of 1024, 1024 and 452 bytes.
               while ((length = myInput.read(buffer)) > 0)
               {
                  myOutput.write(buffer, 0, length);
               }

               // Flushing and closing here leaves the file complete before getReadableDatabase or
               // openDatabase reads it.
               myOutput.flush();
               myOutput.close();
               myInput.close();
            }
         }
      }

      /**
       * getReadableDatabase normally returns a writable handle, which the delete and insert
       * methods need.
       */
      public void openDataBase() throws SQLException 
      {
         mDb = this.getReadableDatabase();
      }

      /**
       * Closes the shared mDb first, then the helper's own handle; showDialog calls this before
       * overwriting the file.
       */
      @Override
      public synchronized void close() 
      {
         if (mDb != null)
            mDb.close();

         super.close();
      }
   }

   /**
    * createDataBase must run first so the asset is in place before the file is opened into mDb.
    */
   public DataAdapter open() throws SQLException 
   {
      mDbHelper = new DatabaseHelper(adapterContext);
      try 
      {
         mDbHelper.createDataBase();
      }
      catch (IOException mIOException)
      {
         throw new Error("Unable to create database");
      }

      try 
      {
         mDbHelper.openDataBase();
      }
      catch (SQLException mSQLException) 
      {
         // Rethrown unchanged, so callers of getAdapter receive the SQLException.
         throw mSQLException;
      }
      return this;
   }

   // ...............Update all tables..................//

   public boolean deleteSociety(String max) 
   {
      // Removes every Society row whose year equals max. Any exception, including one from a null
      // mDb, returns false and shows the refresh dialog.
      try
      {
         mDb.execSQL("Delete from Society where year = ?", new Object[] { max });
         return true;
      } 
      catch (Exception e)
      {
         // showDialog needs the static activity from getAdapter; the dialog is only posted to the
         // UI thread, so this returns false at once without waiting for the user.
         showDialog("Refresh Database. Then try to Update", activity);
         return false;
      }
   }

   /**
    * Same pattern for the Center table: true on success, false plus the refresh dialog on any
    * exception.
    */
   public boolean deleteCenter(String max)
   {
      try
      {
         mDb.execSQL("Delete from Center where year = ?", new Object[] { max });
         return true;
      } 
      catch (Exception e)
      {
         showDialog("Refresh Database. Then try to Update", activity);
         return false;
      }

   }

   /**
    * Same pattern for the Village table.
    */
   public boolean deleteVillage(String max) 
   {
      try 
      {
         mDb.execSQL("Delete from Village where year = ?", new Object[] { max });
         return true;
      }
      catch (Exception e)
      {
         showDialog("Refresh Database. Then try to Update", activity);
         return false;
      }
   }

   /**
    * Same pattern for the Grower table.
    */
   public boolean deleteGrower(String max) 
   {
      try 
      {
         mDb.execSQL("Delete from Grower where year = ?", new Object[] { max });
         return true;
      } 
      catch (Exception e) 
      {
         showDialog("Refresh Database. Then try to Update", activity);
         return false;
      }
   }

   /**
    * Same pattern for the Superwiser table.
    */
   public boolean deleteSuperwiser(String max) 
   {
      try 
      {
         mDb.execSQL("Delete from Superwiser where year = ?", new Object[] { max });
         return true;
      }
      catch (Exception e)
      {
         showDialog("Refresh Database. Then try to Update", activity);
         return false;
      }
   }

   /**
    * Runs an insert, not an update: id fills the first column and values[0..12] fill the other 13,
    * so values needs at least 13 entries. A short array, a duplicate key or any SQL error is only
    * logged, and the caller cannot tell that the row was not written.
    */
   public void updateGrower(String[] values, int id) 
   {
      try 
      {
         String SQL = "insert into Grower values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         mDb.execSQL(SQL, new Object[] { String.valueOf(id),
               values[0], values[1], values[2],
               values[3], values[4], values[5],
               values[6], values[7], values[8],
               values[9], values[10], values[11],
               values[12] });

      }
      catch (Exception e) 
      {
         e.printStackTrace();
      }
   }

   /**
    * Inserts one Village row of 7 columns, id then values[0..5]; failures are logged and
    * swallowed.
    */
   public void updateVillage(String[] values, int id) 
   {
      try 
      {
         String SQL = "insert into Village values (?,?,?,?,?,?,?)";
         mDb.execSQL(SQL, new Object[] { String.valueOf(id),
               values[0], values[1], values[2],
               values[3], values[4], values[5] });
      }
      catch (Exception e) 
      {
         e.printStackTrace();
      }
   }

   /**
    * Inserts one Superwiser row of 5 columns, id then values[0..3]; failures are logged and
    * swallowed.
    */
   public void updateSuperwiser(String[] values, int id) 
   {
      try 
      {
         String SQL = "insert into Superwiser values (?,?,?,?,?)";

         mDb.execSQL(SQL, new Object[] { String.valueOf(id),
               values[0], values[1], values[2],
               values[3] });
      }
      catch (Exception e) 
      {
         e.printStackTrace();
      }
   }

   /**
    * Inserts one Society row of 4 columns, id then values[0..2]; failures are logged and
    * swallowed.
    */
   public void updateSociety(String[] values, int id)
   {
      try 
      {
         String SQL = "insert into Society values (?,?,?,?)";

         mDb.execSQL(SQL, new Object[] { String.valueOf(id),
               values[0], values[1], values[2] });

      }
      catch (Exception e) 
      {
         e.printStackTrace();
      }
   }

   /**
    * Inserts one Center row of 5 columns, id then values[0..3]; failures are logged and swallowed.
    */
   public void updateCenter(String[] values, int id) 
   {
      try 
      {

         String SQL = "insert into Center values (?,?,?,?,?)";

         mDb.execSQL(SQL, new Object[] { String.valueOf(id),
               values[0], values[1], values[2],
               values[3] });
      }
      catch (Exception e) 
      {
         e.printStackTrace();
      }
   }

   // ...............Get maximum ID from all Tables..................//

   public int getVillageID() 
   {
      // max(_id) is an aggregate, so it returns one row even for an empty table; any exception,
      // such as a missing table or an unopened mDb, leaves the result at 0.
      int id = 0;
      int row = 1;
      Cursor cur;
      try 
      {
         String SQL = "SELECT max(_id) from village";
         cur = mDb.rawQuery(SQL, null);

         if (cur != null && cur.getCount() >= row) 
         {
            cur.moveToFirst();
            // row - 1 is column index 0, the only column the max query returns.
            id = cur.getInt(row - 1);
         }
      }
      catch (Exception e) 
      {
      }
      return id;
   }

   /**
    * Same largest-_id lookup for the grower table; 0 when the query fails.
    */
   public int getGrowerID() 
   {
      int id = 0;
      int row = 1;
      Cursor cur;
      try 
      {
         String SQL = "SELECT max(_id) from grower";

         cur = mDb.rawQuery(SQL, null);
         if (cur != null && cur.getCount() >= row) 
         {
            cur.moveToFirst();
            id = cur.getInt(row - 1);
         }
      } 
      catch (Exception e) 
      {
      }
      return id;
   }

   /**
    * Same lookup for the superwiser table.
    */
   public int getSuperwiserID() 
   {
      int id = 0;
      int row = 1;
      Cursor cur;
      try 
      {
         String SQL = "SELECT max(_id) from superwiser";
         cur = mDb.rawQuery(SQL, null);
         if (cur != null && cur.getCount() >= row)
         {
            cur.moveToFirst();
            id = cur.getInt(row - 1);
         }
      } 
      catch (Exception e) 
      {
      }
      return id;
   }

   /**
    * Same lookup for the society table.
    */
   public int getSocietyID() 
   {
      int id = 0;
      int row = 1;
      Cursor cur;
      try 
      {
         String SQL = "SELECT max(_id) from society";
         cur = mDb.rawQuery(SQL, null);

         if (cur != null && cur.getCount() >= row) 
         {
            cur.moveToFirst();
            id = cur.getInt(row - 1);
         }
      } 
      catch (Exception e)
      {
      }
      return id;
   }

   /**
    * Same lookup for the center table.
    */
   public int getCenterID() 
   {
      int id = 0;
      int row = 1;
      Cursor cur;
      try
      {
         String SQL = "SELECT max(_id) from center";
         cur = mDb.rawQuery(SQL, null);

         if (cur != null && cur.getCount() >= row)
         {
            cur.moveToFirst();
            id = cur.getInt(row - 1);
         }
      } 
      catch (Exception e) 
      {
      }
      return id;
   }

   /**
    * Reads time as epoch milliseconds and formats it in the device's default time zone as
    * day/month/year, each part passed through formatDays. A null or non-numeric string throws
    * NumberFormatException to the caller.
    */
   private String longToDate(String time)
   {
      long millis = Long.parseLong(time);
      Calendar calendar = GregorianCalendar.getInstance();
      calendar.setTimeInMillis(millis);
      // Calendar.MONTH counts from 0, hence the +1: January is 0 and is formatted as 01.
      String date = formatDays(calendar.get(Calendar.DATE)) + "/"+ formatDays(calendar.get(Calendar.MONTH) + 1) + "/"+ formatDays(calendar.get(Calendar.YEAR));
      return date;
   }

   /**
    * Prefixes a zero below 10: 7 becomes "07", while 10 stays "10".
    */
   private String formatDays(int days)
   {
      String str = String.valueOf(days);
      if (days < 10)
         str = "0" + str;

      return str;
   }

   // =========================Family Members========================//

   public ArrayList<String[]> getFamilyMembers() 
   {
      // Lists family members joined to their clients as { family code, head name, head mobile,
      // member code, member name, member mobile, formatted dob, address1 and address2 joined by a
      // space }, ordered by head name. System.gc only requests a collection before the large read.
      System.gc();
      Cursor cur;
      String[] value = { "-1" };
      int row = 1;
      String query = "SELECT family.familycode,family.headname,family.mobileno,client.perscode,client.name,client.mobileno,family.dob, family.Address1,family.Address2 from family inner join client on family.familycode=client.familycode where family.familycode>? order by family.headname";
      cur = mDb.rawQuery(query, value);
      String[] str;
      ArrayList<String[]> result = new ArrayList<String[]>();
      if (cur != null && cur.getCount() > row) 
      {
         // The cursor starts before the first row, so moveToNext both advances and visits the
         // first row.
         while (cur.moveToNext()) 
         {
            str = new String[8];
            str[0] = cur.getString(0);
            str[1] = cur.getString(1);
            str[2] = cur.getString(2);
            str[3] = cur.getString(3);
            str[4] = cur.getString(4);
            str[5] = cur.getString(5);
            // dob is parsed as epoch milliseconds; a non-numeric value throws out of this method,
            // since no catch surrounds the loop.
            str[6] = longToDate(cur.getString(6));
            str[7] = cur.getString(7) + " " + cur.getString(8);

            //================ pad family code to four digits================//
            if (str[0].length() == 1)
            {
               // For example "7" becomes "0007" and "42" becomes "0042"; codes of four or more
               // characters stay unchanged.
               str[0] = "000" + str[0];
            }
            else if (str[0].length() == 2) 
            {
               str[0] = "00" + str[0];
            }
            else if (str[0].length() == 3) 
            {
               str[0] = "0" + str[0];
            }

            result.add(str);
         }
      }

      return result;
   }

   // ==============================Family Register================================//

   public ArrayList<String[]> getFamilyRegister(String fCode, String policyNo, String agCode) 
   {
      // Reads all client, policy and family rows, then keeps those matching a family code and an
      // agent code, each test applied only when its value is given. An empty fCode falls back to
      // the family code that owns policyNo, and if no family owns it the result is empty. All
      // three arguments must be non-null; an empty string means no filter.
      System.gc();
      String[] str;
      ArrayList<String[]> result = new ArrayList<String[]>();
      Cursor cur;

      boolean isFcode = false, isAgCode = false;
      if (!fCode.equals("")) 
      {
         isFcode = true;
      } 
      else if (!policyNo.equals("")) 
      {
         fCode = getFamilyCode(policyNo);
         if (fCode == null)
            return result;
         else
            isFcode = true;
      }

      if (!agCode.equals(""))
         isAgCode = true;

      String query = "SELECT DISTINCT FAMILY.FAMILYCODE,POLICIES.AGCODE, CLIENT.NAME,CLIENT.MOBILENO,POLICIES.POLICY_NO,POLICIES.COMPLDT,POLICIES.PAYMENT, POLICIES.PRE_PLAN,  POLICIES.PREMIUM, POLICIES.PRE_SUM,POLICIES.TERM,POLICIES.PPT, POLICIES.NEXTPREM FROM CLIENT "
            + "JOIN POLICIES ON CLIENT.PERSCODE = POLICIES.PERSCODE "
            + "JOIN FAMILY ON POLICIES.FAMILYCODE = FAMILY.FAMILYCODE AND CLIENT.FAMILYCODE = FAMILY.FAMILYCODE "
            + "ORDER BY CLIENT.NAME";

      cur = mDb.rawQuery(query, null);
      int row = 1;
      if (cur != null && cur.getCount() > row) 
      {
         cur.moveToFirst();
         do
         {
            // Output index i holds query column i+1: agent code, name, mobile, policy number,
            // COMPLDT as a date, payment, plan, premium, sum, term, ppt and NEXTPREM as a date.
            // The family code in column 0 is kept only in fc for filtering.
            str = new String[12];
            String fc = cur.getString(0);
            str[0] = cur.getString(1);
            str[1] = cur.getString(2);
            str[2] = cur.getString(3);
            str[3] = cur.getString(4);
            str[4] = longToDate(cur.getString(5));
            if (str[4].contains("1900"))
               str[4] = "";
            str[5] = cur.getString(6);
            str[6] = cur.getString(7);
            str[7] = cur.getString(8);
            str[8] = cur.getString(9);
            str[9] = cur.getString(10);
            str[10] = cur.getString(11);
            str[11] = longToDate(cur.getString(12));
            if (str[11].contains("1900"))
               str[11] = "";

            if (isFcode || isAgCode)
            {
               try
               {
                  if (isFcode) 
                  {
                     // Empty-statement branch: a match falls through to the next check, while a
                     // mismatch runs continue, which in a do-while jumps to moveToNext and skips
                     // the row.
                     if (fc.equalsIgnoreCase(fCode))
                        ;
                     else
                        continue;

                  }
                  if (isAgCode) 
                  {
                     if (str[0].equalsIgnoreCase(agCode))
                        ;
                     else
                        continue;
                  }
               } 
               catch (Exception e)
               {
                  // A null column makes equalsIgnoreCase throw; the row is skipped and the report
                  // carries on.
                  continue;
               }
            }

            result.add(str);
         } while (cur.moveToNext());
      }
      return result;
   }

   /**
    * Scans every joined row in name order and returns the family code of the first row whose
    * policy number equals policyNo exactly, case included, unlike the case-insensitive filters
    * elsewhere. Returns null when none matches.
    */
   private String getFamilyCode(String policyNo) 
   {

      Cursor cur;
      String query = "SELECT DISTINCT FAMILY.FAMILYCODE,POLICIES.POLICY_NO FROM CLIENT "
            + "JOIN POLICIES ON CLIENT.PERSCODE = POLICIES.PERSCODE "
            + "JOIN FAMILY ON POLICIES.FAMILYCODE = FAMILY.FAMILYCODE AND CLIENT.FAMILYCODE = FAMILY.FAMILYCODE "
            + "ORDER BY CLIENT.NAME";

      cur = mDb.rawQuery(query, null);
      int row = 1;
      if (cur != null && cur.getCount() > row) 
      {
         cur.moveToFirst();
         do
         {

            String ff = cur.getString(0);
            String pp = cur.getString(1);
            if (policyNo.equals(pp))
            {
               return ff;
            }

         } while (cur.moveToNext());
      }
      return null;
   }

   // ==============================Utilities================================//

   public ArrayList<String[]> getPolicyDetail(String mobileNo, String fCode) 
   {
      // Same query and row layout as getFamilyRegister, filtered by mobile number and by family
      // code, each only when non-empty; with both empty, every row read is returned.
      System.gc();
      String[] str;
      ArrayList<String[]> result = new ArrayList<String[]>();
      Cursor cur;

      boolean isMobile = false, isFcode = false;
      if (!mobileNo.equals(""))
         isMobile = true;

      if (!fCode.equals("")) 
      {
         isFcode = true;
      } 

      String query = "SELECT DISTINCT FAMILY.FAMILYCODE,POLICIES.AGCODE, CLIENT.NAME,CLIENT.MOBILENO,POLICIES.POLICY_NO,POLICIES.COMPLDT,POLICIES.PAYMENT, POLICIES.PRE_PLAN,  POLICIES.PREMIUM, POLICIES.PRE_SUM,POLICIES.TERM,POLICIES.PPT, POLICIES.NEXTPREM FROM CLIENT "
            + "JOIN POLICIES ON CLIENT.PERSCODE = POLICIES.PERSCODE "
            + "JOIN FAMILY ON POLICIES.FAMILYCODE = FAMILY.FAMILYCODE AND CLIENT.FAMILYCODE = FAMILY.FAMILYCODE "
            + "ORDER BY CLIENT.NAME";

      cur = mDb.rawQuery(query, null);
      int row = 1;
      if (cur != null && cur.getCount() > row)
      {
         cur.moveToFirst();
         do
         {
            str = new String[12];

            {
               String fc = cur.getString(0);
               str[0] = cur.getString(1);
               str[1] = cur.getString(2);
               str[2] = cur.getString(3);
               str[3] = cur.getString(4);
               str[4] = longToDate(cur.getString(5));
               if (str[4].contains("1900"))
                  str[4] = "";
               str[5] = cur.getString(6);
               str[6] = cur.getString(7);
               str[7] = cur.getString(8);
               str[8] = cur.getString(9);
               str[9] = cur.getString(10);
               str[10] = cur.getString(11);
               str[11] = longToDate(cur.getString(12));
               if (str[11].contains("1900"))
                  str[11] = "";

               if (isMobile || isFcode)
               {
                  try
                  {
                     if (isMobile)
                     {
                        // The mobile number sits at output index 2, shifted down from query column
                        // 3.
                        if (str[2].equalsIgnoreCase(mobileNo));
                        else
                           continue;

                     }
                     if (isFcode)
                     {
                        if (fc.equalsIgnoreCase(fCode))
                           ;
                        else
                           continue;
                     }
                  } 
                  catch (Exception e)
                  {
                     continue;
                  }
               }

               result.add(str);
            }
         } while (cur.moveToNext());

      }
      return result;
   }

   // ==============================Policy Register================================//

   public ArrayList<String[]> getPolicyRegister(String name, String mobNo, String LA_Code, String polNo, long from, long to)
   {
      // Keeps rows whose raw COMPLDT, in epoch milliseconds, lies in from..to, then applies each
      // non-empty filter: name on str[1], mobile on str[2], policy number on str[3] and agent code
      // on str[0], all case-insensitive. Rows come ordered by client name, then agent code.
      System.gc();
      String[] str;
      ArrayList<String[]> result = new ArrayList<String[]>();
      boolean isName = false, isMobile = false, isLA = false, isPolNo = false, isDate = false;
      if (!name.equals(""))
         isName = true;

      if (!mobNo.equals(""))
         isMobile = true;

      if (!LA_Code.equals(""))
         isLA = true;

      if (!polNo.equals(""))
         isPolNo = true;

      String[] selectionArgs = { "218996922" };

      Cursor cur;

      String query = "SELECT DISTINCT FAMILY.FAMILYCODE,POLICIES.AGCODE, CLIENT.NAME,CLIENT.MOBILENO,POLICIES.POLICY_NO,POLICIES.COMPLDT,POLICIES.PAYMENT, POLICIES.PRE_PLAN,  POLICIES.PREMIUM, POLICIES.PRE_SUM,POLICIES.TERM,POLICIES.PPT, POLICIES.NEXTPREM FROM CLIENT "
            + "JOIN POLICIES ON CLIENT.PERSCODE = POLICIES.PERSCODE "
            + "JOIN FAMILY ON POLICIES.FAMILYCODE = FAMILY.FAMILYCODE AND CLIENT.FAMILYCODE = FAMILY.FAMILYCODE "
            + "ORDER BY CLIENT.NAME" + "," + "POLICIES.AGCODE";
      cur = mDb.rawQuery(query, null);
      int row = 1;
      if (cur != null && cur.getCount() > row) 
      {
         cur.moveToFirst();
         do
         {
            str = new String[12];

            String fc = cur.getString(0);
            str[0] = cur.getString(1);
            str[1] = cur.getString(2);
            str[2] = cur.getString(3);
            str[3] = cur.getString(4);
            String date = cur.getString(5);
            str[4] = longToDate(date);
            if (str[4].contains("1900")) 
            {
               str[4] = "";
            }
            str[5] = cur.getString(6);
            str[6] = cur.getString(7);
            str[7] = cur.getString(8);
            str[8] = cur.getString(9);
            str[9] = cur.getString(10);
            str[10] = cur.getString(11);
            str[11] = longToDate(cur.getString(12));
            if (str[11].contains("1900")) 
            {
               str[11] = "";
            }

            // longToDate has already parsed this string above, so it is numeric here. The window
            // is inclusive: with from 1000 and to 2000, values 1000, 1500 and 2000 pass and 2001
            // does not.
            long d = Long.parseLong(date);
            isDate = d <= to && d >= from;

            if (isDate)
            {
               if (isMobile == false && isPolNo == false && isName == false && isLA == false) 
               {
                  result.add(str);
               }
               else 
               {
                  try 
                  {
                     if (isName) 
                     {
                        if (str[1].equalsIgnoreCase(name)) 
                           ;
                        else
                           continue;

                     }
                     if (isMobile) 
                     {
                        if (str[2].equalsIgnoreCase(mobNo)) 
                           ;
                        else
                           continue;
                     }
                     if (isPolNo) 
                     {
                        if (str[3].equalsIgnoreCase(polNo)) 
                           ;
                        else
                           continue;
                     }
                     if (isLA) 
                     {
                        if (str[0].equalsIgnoreCase(LA_Code)) 
                           ;
                        else 
                           continue;
                     }
                  } 
                  catch (Exception e) 
                  {
                     continue;
                  }

                  if (isDate) 
                  {
                     result.add(str);
                  }
               }
            }

         }
         while (cur.moveToNext());
      }
      return result;
   }

   // ==============================Premiums Due================================//

   public ArrayList<String[]> getPremiumDue(String policyNo, String contact, String agentCode, String clientName, long startDate, long endDate) 
   {
      // Builds 13-value rows whose index 0 is the text "false", followed by query columns 1 to 12
      // at indexes 1 to 12, with COMPLDT and NEXTPREM formatted but not blanked for 1900. Only
      // rows whose NEXTPREM millis lie in startDate..endDate inclusive are kept, then narrowed by
      // each non-empty filter.
      System.gc();
      Cursor cur;
      String[] value = { "218996922" };
      int row = 1;
      ArrayList<String[]> result = new ArrayList<String[]>();
      boolean isDate = false, isPolNo = false, isMobile = false, isAgentCode = false, isClientName = false ;
      if(!policyNo.equals(""))
         isPolNo = true;
      if (!contact.equals(""))
         isMobile = true;
      if (!agentCode.equals(""))
         isAgentCode = true;
      if (!clientName.equals(""))
         isClientName = true;

      String query = " SELECT DISTINCT FAMILY.FAMILYCODE,POLICIES.AGCODE, CLIENT.NAME,CLIENT.MOBILENO,POLICIES.POLICY_NO,POLICIES.COMPLDT,POLICIES.PAYMENT, POLICIES.PRE_PLAN,  POLICIES.PREMIUM, POLICIES.PRE_SUM,POLICIES.TERM,POLICIES.PPT, POLICIES.NEXTPREM "
            + "FROM CLIENT " + "INNER JOIN POLICIES "
            + "ON CLIENT.PERSCODE = POLICIES.PERSCODE "
            + "INNER JOIN FAMILY "
            + "ON POLICIES.FAMILYCODE = FAMILY.FAMILYCODE AND CLIENT.FAMILYCODE = FAMILY.FAMILYCODE "

            + "ORDER BY CLIENT.NAME" + "," + "POLICIES.AGCODE";
      cur = mDb.rawQuery(query, null);

      if (cur != null && cur.getCount() > row) 
      {
         cur.moveToFirst();
         int id = 0;
         do
         {
            id++;
            // Requests a collection once per 100 rows: at ids 100, 200 and so on.
            if (id % 100 == 0) 
            {
               System.gc();
            }
            String[] str = new String[13];
            String fc = cur.getString(0);
            str[0] = "false";
            str[1] = cur.getString(1);
            str[2] = cur.getString(2);
            str[3] = cur.getString(3);
            str[4] = cur.getString(4);
            str[5] = longToDate(cur.getString(5));
            str[6] = cur.getString(6);
            str[7] = cur.getString(7);
            str[8] = cur.getString(8);
            str[9] = cur.getString(9);
            str[10] = cur.getString(10);
            str[11] = cur.getString(11);
            String date = cur.getString(12);
            str[12] = longToDate(date);

            // longToDate has already parsed this string above, so a bad value has thrown before
            // reaching this line.
            long d = Long.parseLong(date);
            isDate = d <= endDate && d >= startDate;

            if (isDate) 
            {
               if (isMobile == false && isClientName == false && isPolNo == false && isAgentCode== false)
               {
                  result.add(str);
               } 
               else 
               {
                  try
                  {
                     // Comparisons are policy number on str[4], agent code on str[1], mobile on
                     // str[3] and client name on str[2]; any mismatch or null value skips the row.
                     if (isPolNo) 
                     {
                        if (str[4].equalsIgnoreCase(policyNo)) 
                           ;
                        else
                           continue;

                     }
                     if (isAgentCode) 
                     {
                        if (str[1].equalsIgnoreCase(agentCode)) 
                           ;
                        else
                           continue;
                     }
                     if (isMobile) 
                     {
                        if (str[3].equalsIgnoreCase(contact)) 
                           ;
                        else
                           continue;
                     }
                     if (isClientName) 
                     {
                        if (str[2].equalsIgnoreCase(clientName)) 
                           ;
                        else
                           continue;
                     }
                  } 
                  catch (Exception e) 
                  {
                     continue;
                  }
                  result.add(str);
               }
            }
         }
         while (cur.moveToNext());
      }
      return result;
   }

   // ==============================Lapsed Policies================================//

   public ArrayList<String[]> getLapsedPolicies(String policyNo, String name, long to,	int years) 
   {
      // Keeps rows whose NEXTPREM lies from years years before to up to 180 days before to, both
      // ends inclusive, then filters by policy number on str[4] and client name on str[2] when
      // given. Rows are ordered by NEXTPREM, then name, and use getPremiumDue's 13-value layout.
      System.gc();
      Cursor cur;
      String[] value = { "218996922" };
      int row = 1;
      ArrayList<String[]> result = new ArrayList<String[]>();
      Calendar cal = GregorianCalendar.getInstance();
      cal.setTimeInMillis(to);
      // With years 2, next premiums from two years before to up to 180 days before to are kept.
      // With years 0, from equals to, which is later than lapsedTill, so no row passes.
      cal.add(Calendar.DAY_OF_YEAR, -180);
      long lapsedTill = cal.getTimeInMillis();
      // Reset to to before subtracting years, so both offsets are measured from the same point
      // rather than stacked.
      cal.setTimeInMillis(to);
      cal.add(Calendar.YEAR, -years);
      long from = cal.getTimeInMillis();
      boolean isDate = false, isPolNo = false, isName = false ;
      if (!policyNo.equals(""))
         isPolNo = true;
      if (!name.equals(""))
         isName = true;

      String query = " SELECT DISTINCT FAMILY.FAMILYCODE,POLICIES.AGCODE, CLIENT.NAME,CLIENT.MOBILENO,POLICIES.POLICY_NO,POLICIES.COMPLDT,POLICIES.PAYMENT, POLICIES.PRE_PLAN,  POLICIES.PREMIUM, POLICIES.PRE_SUM,POLICIES.TERM,POLICIES.PPT, POLICIES.NEXTPREM "
            + "FROM CLIENT " + "JOIN POLICIES "
            + "ON CLIENT.PERSCODE = POLICIES.PERSCODE "
            + "JOIN FAMILY "
            + "ON POLICIES.FAMILYCODE = FAMILY.FAMILYCODE AND CLIENT.FAMILYCODE = FAMILY.FAMILYCODE "
            + "ORDER BY POLICIES.NEXTPREM" + "," + "CLIENT.NAME";
      cur = mDb.rawQuery(query, null);

      if (cur != null && cur.getCount() > row) 
      {
         cur.moveToFirst();
         int id = 0;
         do
         {
            id++;
            if (id % 100 == 0) 
            {
               System.gc();
            }
            String[] str = new String[13];
            String fc = cur.getString(0);
            str[0] = "false";
            str[1] = cur.getString(1);
            str[2] = cur.getString(2);
            str[3] = cur.getString(3);
            str[4] = cur.getString(4);
            str[5] = longToDate(cur.getString(5));
            str[6] = cur.getString(6);
            str[7] = cur.getString(7);
            str[8] = cur.getString(8);
            str[9] = cur.getString(9);
            str[10] = cur.getString(10);
            str[11] = cur.getString(11);
            String date = cur.getString(12);
            str[12] = longToDate(date);

            long d = Long.parseLong(date);
            isDate = d <= lapsedTill && d >= from;

            if (isDate) 
            {
               if (isPolNo == false && isName == false)
               {
                  result.add(str);
               } 
               else
               {
                  try 
                  {
                     if (isPolNo) 
                     {
                        if (str[4].equalsIgnoreCase(policyNo)) 
                           ;
                        else
                           continue;

                     }
                     if (isName) 
                     {
                        if (str[2].equalsIgnoreCase(name)) 
                           ;
                        else
                           continue;
                     }
                  } 
                  catch (Exception e)
                  {
                     continue;
                  }
                  result.add(str);
               }
            }
         }
         while (cur.moveToNext());
      }
      return result;
   }

   // ==============================Outstanding Details================================//

   public ArrayList<String[]> getOutstandingDetails(String policyNo, String name, long fromDate) 
   {
      // Keeps rows whose NEXTPREM falls in the 180 days ending at fromDate, both ends inclusive,
      // narrowed by policy number and client name when given; the layout and order match
      // getLapsedPolicies.
      System.gc();
      Calendar cal = GregorianCalendar.getInstance();
      cal.setTimeInMillis(fromDate);
      // Here from is the later bound and to the earlier one: to is fromDate minus 180 days, so the
      // test below reads d >= to && d <= from.
      long from = cal.getTimeInMillis();
      cal.add(Calendar.DAY_OF_YEAR, -180);
      long to = cal.getTimeInMillis();
      Cursor cur;
      String[] value = { "218996922" };
      int row = 1;
      ArrayList<String[]> result = new ArrayList<String[]>();
      boolean isDate = false, isPolNo = false, isName = false ;
      if (!policyNo.equals(""))
         isPolNo = true;
      if (!name.equals(""))
         isName = true;

      String query = " SELECT DISTINCT FAMILY.FAMILYCODE,POLICIES.AGCODE, CLIENT.NAME,CLIENT.MOBILENO,POLICIES.POLICY_NO,POLICIES.COMPLDT,POLICIES.PAYMENT, POLICIES.PRE_PLAN,  POLICIES.PREMIUM, POLICIES.PRE_SUM,POLICIES.TERM,POLICIES.PPT, POLICIES.NEXTPREM "
            + "FROM CLIENT " + "JOIN POLICIES "
            + "ON CLIENT.PERSCODE = POLICIES.PERSCODE "
            + "JOIN FAMILY "
            + "ON POLICIES.FAMILYCODE = FAMILY.FAMILYCODE AND CLIENT.FAMILYCODE = FAMILY.FAMILYCODE "
            + "ORDER BY POLICIES.NEXTPREM" + "," + "CLIENT.NAME";
      cur = mDb.rawQuery(query, null);

      if (cur != null && cur.getCount() > row) 
      {
         cur.moveToFirst();
         int id = 0;
         do
         {
            id++;
            if (id % 100 == 0) 
            {
               System.gc();
            }
            String[] str = new String[13];
            String fc = cur.getString(0);
            str[0] = "false";
            str[1] = cur.getString(1);
            str[2] = cur.getString(2);
            str[3] = cur.getString(3);
            str[4] = cur.getString(4);
            str[5] = longToDate(cur.getString(5));
            str[6] = cur.getString(6);
            str[7] = cur.getString(7);
            str[8] = cur.getString(8);
            str[9] = cur.getString(9);
            str[10] = cur.getString(10);
            str[11] = cur.getString(11);
            String date = cur.getString(12);
            str[12] = longToDate(date);

            long d = Long.parseLong(date);
            isDate = d >= to && d <= from;

            if (isDate)
            {
               if (isPolNo == false && isName == false) 
               {
                  result.add(str);
               } 
               else 
               {
                  try 
                  {
                     if (isPolNo) 
                     {
                        if (str[4].equalsIgnoreCase(policyNo)) 
                           ;
                        else
                           continue;

                     }
                     if (isName)
                     {
                        if (str[2].equalsIgnoreCase(name)) 
                           ;
                        else
                           continue;
                     }
                  } 
                  catch (Exception e) 
                  {
                     continue;
                  }
                  result.add(str);
               }
            }
         } while (cur.moveToNext());
      }
      return result;
   }

   // ===========Search Client===================//

   public Cursor getData(String tt) 
   {
      // Returns a live cursor that the caller must close. tt is wrapped in % wildcards, so any
      // client name containing tt matches, and % or _ inside tt act as wildcards too. SQLite's
      // LIKE ignores case for ASCII letters by default, and binding tt as an argument keeps it out
      // of the SQL text.
      Cursor row;
      String query = "select distinct family._id,family.familycode,client.name,family.headname from family join client on family.familycode=client.familycode where client.name like ?";
      row = mDb.rawQuery(query, new String[] { "%" + tt + "%" });
      return row;
   }

   // ========Search Policy Number==============//

   public Cursor getPolicyNumber(String tt) 
   {
      // Matches on client name, not on policy number, with the same %tt% pattern; each row pairs a
      // policy number with the client name, head name and family code, and the caller owns the
      // cursor.
      Cursor row;
      String query = "select distinct family._id,POLICIES.POLICY_NO,client.name,family.headname,family.familycode from CLIENT JOIN POLICIES ON CLIENT.PERSCODE = POLICIES.PERSCODE JOIN FAMILY ON POLICIES.FAMILYCODE = FAMILY.FAMILYCODE AND CLIENT.FAMILYCODE = FAMILY.FAMILYCODE "
            + "where client.name like ?";
      row = mDb.rawQuery(query, new String[] { "%" + tt + "%" });
      return row;
   }

   // ===========Synchronized villages, growers and supervisors===================//

   /**
    * Each row is { code, name }, ordered by name. An empty year takes every synchronized year.
    */
   public ArrayList<String[]> getVillages(String year)
   {
      // year is bound twice because each ? takes its own argument: with an empty year, '' = ''
      // holds for every row, and with a non-empty year only rows of that year pass.
      return getCodeNames("select distinct v_code, v_name from Village where ? = '' or year = ? order by v_name", new String[] { year, year });
   }

   /**
    * Arguments follow the order of the ? marks: the village code, then year twice for the same
    * empty-means-all test as getVillages; the village filter applies in both cases.
    */
   public ArrayList<String[]> getGrowers(String villageCode, String year)
   {
      return getCodeNames("select distinct g_code, g_name from Grower where g_vill = ? and (? = '' or year = ?) order by g_name", new String[] { villageCode, year, year });
   }

   /**
    * Same year test as getVillages, over Superwiser codes and names.
    */
   public ArrayList<String[]> getSuperwisers(String year)
   {
      return getCodeNames("select distinct sp_code, sp_name from Superwiser where ? = '' or year = ? order by sp_name", new String[] { year, year });
   }

   /**
    * Copies the first two selected columns of each row into a pair and closes the cursor before
    * returning; a query with no matching rows gives an empty list.
    */
   private ArrayList<String[]> getCodeNames(String query, String[] values)
   {
      ArrayList<String[]> result = new ArrayList<String[]>();
      Cursor cur = mDb.rawQuery(query, values);
      while (cur.moveToNext())
      {
         result.add(new String[] { cur.getString(0), cur.getString(1) });
      }
      cur.close();
      return result;
   }

   //========== Dialog offering to refresh the database=============================//

   private void showDialog(final String message, final Activity activity) 
   {

      // Posted with runOnUiThread, so the dialog is built on the UI thread whichever thread the
      // failing call ran on.
      activity.runOnUiThread(new Runnable() 
      {
         public void run() 
         {
            // Not cancelable, so the Refresh button is the only way to close the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_DeviceDefault_Dialog));
            builder.setIcon(R.drawable.logodlg);
            builder.setMessage(message).setCancelable(false).setPositiveButton("Refresh", new DialogInterface.OnClickListener() 
            {
               public void onClick(DialogInterface dialog, int whichButton)
               {
                  try 
                  {
                     // Closes the database, overwrites its file at DB_PATH with the bundled copy on
                     // the UI thread and opens it again. An I/O failure offers the refresh again.
                     mDbHelper.close();
                     mDbHelper.copyDataBase(true);
                  } 
                  catch (IOException e)
                  {
                     e.printStackTrace();
                     showDialog(message, activity);
                  }
                  mDbHelper.openDataBase();
                  dialog.cancel();
               }
            });

            AlertDialog alert = builder.create();
            // The title is the app_name string resource, read from the activity's resources.
            alert.setTitle(activity.getResources().getString(R.string.app_name));
            alert.show();
         }
      });
   }
}
