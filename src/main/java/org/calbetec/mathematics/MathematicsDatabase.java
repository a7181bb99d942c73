/*
 * Stores game progress in a SQLite database through one shared helper. The infinite table holds a
 * best score per operation type, infinite_result logs each saved game, and two times-table tables
 * (game and study) hold a state code per level. onCreate builds and seeds all four tables; an
 * upgrade from version 1 to 2 adds only the study table. Readers return maps, single values, score
 * arrays or completion fractions. Each writer updates or inserts and then calls close(), so the
 * next access opens the database again.
 */
package org.calbetec.mathematics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MathematicsDatabase extends SQLiteOpenHelper {

    /**
     * The one helper for the process, created lazily by getInstance.
     */
    private static MathematicsDatabase instance = null;
    private Context context;

    /**
     * Creates the helper on the first call from the application context, so it does not keep an
     * Activity alive; later calls ignore their argument and return the same object.
     */
    public static MathematicsDatabase getInstance(Context context){
        if(null == instance){
            instance = new MathematicsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private MathematicsDatabase(Context context) {
        // Schema version 2: a fresh install runs onCreate, and a device still on version 1 runs
        // onUpgrade(1, 2).
        super(context, "db_mathematics", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // One row per operation type, keyed by the type's code in level, with max_score as that
        // type's best score; sixteen rows are seeded below.
        sqLiteDatabase.execSQL("CREATE TABLE infinite (id INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, result INTEGER, max_score INTEGER);");
        // DubAdd starts at 0 and every other type at -250, so none of the seeded rows passes the
        // max_score > 0 test in getInfiniteCompletionRate.
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.DubAdd.getCode()), String.valueOf(0)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.DubSub.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.DubAddSub.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.DubFunAddSub.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.TriAdd.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.TriAddSub.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.TriFunAddSub.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.Mul.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.FunMul.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.Div.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.FunDiv.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.MulDiv.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.Pro.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.Square.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.MulAddSub.getCode()), String.valueOf(-250)});
        sqLiteDatabase.execSQL("INSERT INTO infinite (level, max_score)"+
                "VALUES(?, ?);", new String[]{String.valueOf(OperationType.DivAddSub.getCode()), String.valueOf(-250)});
        // saveResult appends one row per game here; date holds currentTimestamp text, and
        // getLatestScores reads the newest 30 rows of a level by id.
        sqLiteDatabase.execSQL("CREATE TABLE infinite_result (id INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER NOT NULL, date DATETIME NOT NULL, score INTEGER NOT NULL, correct INTEGER, incorrect INTEGER, game_time INTEGER);");
        // Seeded with levels 1 to 20, where only level 1 starts UNLOCKED; result holds a
        // ProgressState code.
        sqLiteDatabase.execSQL("CREATE TABLE times_table (id INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, result INTEGER);");
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(1,?);", new String[]{String.valueOf(ProgressState.UNLOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(2,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(3,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(4,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(5,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(6,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(7,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(8,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(9,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(10,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(11,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(12,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(13,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(14,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(15,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(16,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(17,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(18,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(19,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table (level,result)VALUES(20,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        // onUpgrade uses the same builder, so a fresh install and an upgraded version 1 database
        // get identical study rows.
        createStudyTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the 1-to-2 step is handled; any other pair of versions leaves the schema as it is.
        if(oldVersion == 1 && newVersion == 2){
            createStudyTable(sqLiteDatabase);
        }
    }

    /**
     * Creates times_table_study with levels 1 to 10, where level 1 is UNLOCKED and 2 to 10 are
     * LOCKED. It must run only on a database that lacks this table, since the CREATE TABLE has no
     * IF NOT EXISTS.
     */
    private void createStudyTable(SQLiteDatabase sqLiteDatabase){
        sqLiteDatabase.execSQL("CREATE TABLE times_table_study (id INTEGER PRIMARY KEY AUTOINCREMENT, level INTEGER, result INTEGER);");
        sqLiteDatabase.execSQL("INSERT INTO times_table_study (level,result)VALUES(1,?);", new String[]{String.valueOf(ProgressState.UNLOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table_study (level,result)VALUES(2,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table_study (level,result)VALUES(3,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table_study (level,result)VALUES(4,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table_study (level,result)VALUES(5,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table_study (level,result)VALUES(6,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table_study (level,result)VALUES(7,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table_study (level,result)VALUES(8,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table_study (level,result)VALUES(9,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
        sqLiteDatabase.execSQL("INSERT INTO times_table_study (level,result)VALUES(10,?);", new String[]{String.valueOf(ProgressState.LOCKED.getCode())});
    }

    /**
     * Formats the current moment as yyyy-MM-dd HH:mm:ss text, with a 24-hour hour, using the
     * device's default time zone and locale.
     */
    public String currentTimestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        return formatter.format(new Date(cal.getTimeInMillis()));
    }

    /**
     * Maps each operation type code to its max_score, which gives sixteen entries for the seeded
     * table; callers look entries up by OperationType.getCode().
     */
    public Map<Integer, Integer> getInfiniteScores(){
        Cursor cursor = getReadableDatabase().rawQuery("SELECT level, max_score FROM infinite;", null);
        Map<Integer, Integer> items = new HashMap<>();
        while(cursor.moveToNext()){
            items.put(cursor.getInt(0), cursor.getInt(1));
        }
        cursor.close();
        return items;
    }

    /**
     * Returns max_score from the first row matching the type's code, or 0 when no row matches,
     * which is the same value DubAdd is seeded with.
     */
    public int getMaxScore(OperationType type){
        Cursor cursor = getReadableDatabase().rawQuery("SELECT max_score FROM infinite WHERE level = ?;", new String[]{String.valueOf(type.getCode())});
        Map<Integer, Integer> items = new HashMap<>();
        int score = 0;
        if(cursor.moveToNext()){
            score = cursor.getInt(0);
        }
        cursor.close();
        return score;
    }

    /**
     * Writes the score whether or not it beats the stored one. A type with no row gains nothing,
     * because update only changes rows that already exist.
     */
    public void saveMaxScore(OperationType type, int score){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("max_score", score);
        long res = sqLiteDatabase.update("infinite", contentValues, "level = ?", new String[]{String.valueOf(type.getCode())});
        // Closes the helper's open database; the shared instance stays usable, because the next
        // getReadableDatabase or getWritableDatabase opens it again.
        close();
    }

    /**
     * Appends one infinite_result row for the type's code, stamped with currentTimestamp, with
     * time stored as game_time.
     */
    public void saveResult(OperationType type, int score, int correct, int incorrect, int time){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("level", type.getCode());
        contentValues.put("date", this.currentTimestamp());
        contentValues.put("score", score);
        contentValues.put("correct", correct);
        contentValues.put("incorrect", incorrect);
        contentValues.put("game_time", time);
        long res = sqLiteDatabase.insert("infinite_result", null, contentValues);
        close();
    }

    /**
     * Returns the fraction of operation types whose best score is above 0. For example, 4 such
     * rows out of 16 gives 4 / 16 = 0.25.
     */
    public float getInfiniteCompletionRate(){
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT id FROM infinite;", null);
        int amount = cursor.getCount();
        cursor.close();
        int passed = 0;

        Cursor passedCursor = sqLiteDatabase.rawQuery("SELECT id FROM infinite WHERE max_score > 0 ;", null);
        passed = passedCursor.getCount();
        passedCursor.close();
        // The (float)1 factor forces float division, where int division would give 0 for anything
        // short of every row. The amount == 0 guard keeps an empty table from giving 0/0 = NaN.
        return amount == 0 || passed == 0 ? 0f : ((float)1 * passed / amount);
    }

    /**
     * Returns up to 30 scores for the level code, oldest first. The inner query takes the 30
     * highest ids newest first, and the outer ORDER BY id puts them back in ascending order. For
     * example, 35 saved games of a level yield the scores of its 6th to 35th games.
     */
    public int[] getLatestScores(int level){
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id, score FROM ( SELECT * FROM infinite_result WHERE level = ? ORDER BY id DESC LIMIT 30) T1 ORDER BY id;", new String[]{String.valueOf(level)});
        int n = 0;
        // The array is sized from the row count, so a level with no games returns a zero-length
        // array rather than null.
        int[] values = new int[cursor.getCount()];
        while(cursor.moveToNext()){
            values[n] = (cursor.getInt(1));
            n++;
        }
        cursor.close();
        return values;
    }

    /**
     * Maps each study level (1 to 10 as seeded) to the ProgressState that fromCode decodes from
     * its result.
     */
    public Map<Integer, ProgressState> getTimesTableStudyResults(){
        Cursor cursor = getReadableDatabase().rawQuery("SELECT level, result FROM times_table_study;", null);
        Map<Integer, ProgressState> items = new HashMap<>();
        while(cursor.moveToNext()){
            items.put(cursor.getInt(0), ProgressState.fromCode(cursor.getInt(1)));
        }
        cursor.close();
        return items;
    }

    /**
     * When no row matches the level, code 0 goes to fromCode, so a missing level is decoded like
     * any stored code instead of being reported as absent.
     */
    public ProgressState getTimesTableStudyResult(int level){
        Cursor cursor = getReadableDatabase().rawQuery("SELECT result  FROM times_table_study WHERE level = ? ;", new String[]{String.valueOf(level)});
        int res = 0;
        if(cursor.moveToNext()){
            res = cursor.getInt(0);
        }

        cursor.close();
        return ProgressState.fromCode(res);
    }

    /**
     * Returns the fraction of study levels whose result code is above UNLOCKED's, so UNLOCKED
     * itself does not count. For example, 3 of 10 gives 0.3.
     */
    public float getTimesTableStudyCompletionRate(){
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT id FROM times_table_study;", null);
        int amount = cursor.getCount();
        cursor.close();
        int passed = 0;
        Cursor passedCursor = sqLiteDatabase.rawQuery("SELECT id FROM times_table_study WHERE result > ? ;", new String[]{String.valueOf(ProgressState.UNLOCKED.getCode())});
        passed = passedCursor.getCount();
        passedCursor.close();
        return amount == 0 || passed == 0 ? 0f : ((float)1 * passed / amount);
    }

    /**
     * Stores the result code as given, to be read back through ProgressState.fromCode; a level
     * with no row is left unchanged.
     */
    public void updateTimesTableStudyResult(int level, int result){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("result", result);
        long res = sqLiteDatabase.update("times_table_study", contentValues, "level = ?", new String[]{String.valueOf(level)});
        close();
    }

    /**
     * Maps each times_table level (1 to 20 as seeded) to its ProgressState.
     */
    public Map<Integer, ProgressState> getTimesTableResults(){
        Cursor cursor = getReadableDatabase().rawQuery("SELECT level, result FROM times_table;", null);
        Map<Integer, ProgressState> items = new HashMap<>();
        while(cursor.moveToNext()){
            items.put(cursor.getInt(0), ProgressState.fromCode(cursor.getInt(1)));
        }
        cursor.close();
        return items;
    }

    /**
     * As with the study table, a missing level falls through to fromCode(0).
     */
    public ProgressState getTimesTableResult(int level){
        Cursor cursor = getReadableDatabase().rawQuery("SELECT result  FROM times_table WHERE level = ? ;", new String[]{String.valueOf(level)});
        int res = 0;
        if(cursor.moveToNext()){
            res = cursor.getInt(0);
        }

        cursor.close();
        return ProgressState.fromCode(res);
    }

    /**
     * Stores the result code unchanged for an existing level and then closes the database, so the
     * next read opens it again.
     */
    public void updateTimesTableResult(int level, int result){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("result", result);
        long res = sqLiteDatabase.update("times_table", contentValues, "level = ?", new String[]{String.valueOf(level)});
        close();
    }

    /**
     * Returns the fraction of the 20 seeded levels whose code is above UNLOCKED's; for example, 5
     * passed levels gives 5 / 20 = 0.25.
     */
    public float getTimesTableCompletionRate(){
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT id FROM times_table;", null);
        int amount = cursor.getCount();
        cursor.close();
        int passed = 0;
        Cursor passedCursor = sqLiteDatabase.rawQuery("SELECT id FROM times_table WHERE result > ? ;", new String[]{String.valueOf(ProgressState.UNLOCKED.getCode())});
        passed = passedCursor.getCount();
        passedCursor.close();
        return amount == 0 || passed == 0 ? 0f : ((float)1 * passed / amount);
    }

}
