/*
 * Supplies the table statements for the common database. onCreate runs the creation statement of
 * ten table classes. onUpgrade ignores the version numbers and re-runs the same statements, except
 * RegionTable's. It also adds module_table's is_open column when that column is absent, and drops
 * and recreates the subject table.
 */
package com.lornenor.education.excellentlearning.db;

import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.db.IDataBaseHelper;
import com.lornenor.education.base.utils.DbUtils;
import com.lornenor.education.excellentlearning.db.table.AdvAttachTable;
import com.lornenor.education.excellentlearning.db.table.AdvertTable;
import com.lornenor.education.excellentlearning.db.table.AttendanceBaseTable;
import com.lornenor.education.excellentlearning.db.table.ClassBasicDataTable;
import com.lornenor.education.excellentlearning.db.table.DutySubjectDataTable;
import com.lornenor.education.excellentlearning.db.table.IndexBannerTable;
import com.lornenor.education.excellentlearning.db.table.IndexNewsTable;
import com.lornenor.education.excellentlearning.db.table.ModuleTable;
import com.lornenor.education.excellentlearning.db.table.RegionTable;
import com.lornenor.education.excellentlearning.db.table.SubjectTable;

public class ExcellentCommonDbHelper implements IDataBaseHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(RegionTable.SQL_CREAT_TABLE);
        db.execSQL(SubjectTable.SQL_CREAT_TABLE);
        db.execSQL(AdvertTable.SQL_CREAT_TABLE);
        db.execSQL(AdvAttachTable.SQL_CREAT_TABLE);
        db.execSQL(AttendanceBaseTable.SQL_CREAT_TABLE);
        db.execSQL(ClassBasicDataTable.SQL_CREAT_TABLE);
        db.execSQL(DutySubjectDataTable.SQL_CREATE_TABLE);
        db.execSQL(ModuleTable.SQL_CREATE_TABLE);
        db.execSQL(IndexBannerTable.SQL_CREAT_TABLE);
        db.execSQL(IndexNewsTable.SQL_CREAT_TABLE);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(ModuleTable.SQL_CREATE_TABLE);
        // The column check lets the add-column statement run only when module_table lacks is_open,
        // so repeated upgrades don't add it twice.
        if (!DbUtils.checkColumnExist(db, "module_table", "is_open")) {
            db.execSQL(ModuleTable.ADD_IS_OPEN_COLUMN);
        }
        db.execSQL(DutySubjectDataTable.SQL_CREATE_TABLE);
        // Dropping before recreating discards every stored subject row on any upgrade, whatever
        // the old version was.
        db.execSQL(SubjectTable.DROP_TABLE);
        db.execSQL(SubjectTable.SQL_CREAT_TABLE);
        db.execSQL(AdvertTable.SQL_CREAT_TABLE);
        db.execSQL(AdvAttachTable.SQL_CREAT_TABLE);
        db.execSQL(AttendanceBaseTable.SQL_CREAT_TABLE);
        db.execSQL(ClassBasicDataTable.SQL_CREAT_TABLE);
        db.execSQL(ModuleTable.SQL_CREATE_TABLE);
        db.execSQL(IndexBannerTable.SQL_CREAT_TABLE);
        db.execSQL(IndexNewsTable.SQL_CREAT_TABLE);
    }
}
