/*
 * Builds and migrates the app's local SQLite schema by running SQL statements against a database
 * it is handed. onCreate creates every table in one pass. onUpgrade ignores its version arguments
 * and inspects the live schema instead, so it can bring any earlier layout forward. Most of its
 * steps add a column only when that column is missing. Some steps re-run table creation, two drop
 * and rebuild a table, and the last step rebuilds notice_message_table while keeping its rows.
 */
package com.lornenor.education.excellentlearning.db;

import android.database.sqlite.SQLiteDatabase;

import com.lornenor.education.base.db.IDataBaseHelper;
import com.lornenor.education.base.utils.DbUtils;
import com.lornenor.education.excellentlearning.db.table.AlbumTable;
import com.lornenor.education.excellentlearning.db.table.AttendanceMessageTable;
import com.lornenor.education.excellentlearning.db.table.BoardAttrsTable;
import com.lornenor.education.excellentlearning.db.table.BoardDrawMsgTable;
import com.lornenor.education.excellentlearning.db.table.ClassNoticeTable;
import com.lornenor.education.excellentlearning.db.table.ClassTable;
import com.lornenor.education.excellentlearning.db.table.CommentTable;
import com.lornenor.education.excellentlearning.db.table.ContactTable;
import com.lornenor.education.excellentlearning.db.table.ContactVerificationTable;
import com.lornenor.education.excellentlearning.db.table.FileMappingTable;
import com.lornenor.education.excellentlearning.db.table.FriendTable;
import com.lornenor.education.excellentlearning.db.table.HomeWorkMessageTable;
import com.lornenor.education.excellentlearning.db.table.HomeWorkStateTable;
import com.lornenor.education.excellentlearning.db.table.InterestTable;
import com.lornenor.education.excellentlearning.db.table.MessageReminderTable;
import com.lornenor.education.excellentlearning.db.table.MomentAttachTable;
import com.lornenor.education.excellentlearning.db.table.MomentNotifyTable;
import com.lornenor.education.excellentlearning.db.table.MomentTable;
import com.lornenor.education.excellentlearning.db.table.NoticeMessageTable;
import com.lornenor.education.excellentlearning.db.table.PhotoTable;
import com.lornenor.education.excellentlearning.db.table.PrepareAssistantTable;
import com.lornenor.education.excellentlearning.db.table.PrepareListTable;
import com.lornenor.education.excellentlearning.db.table.PrepareResourceTable;
import com.lornenor.education.excellentlearning.db.table.PrepareScheduleTable;
import com.lornenor.education.excellentlearning.db.table.ResTable;
import com.lornenor.education.excellentlearning.db.table.ResourcesTable;
import com.lornenor.education.excellentlearning.db.table.SessionMemberTable;
import com.lornenor.education.excellentlearning.db.table.SessionTable;
import com.lornenor.education.excellentlearning.db.table.StudentMessageTable;
import com.lornenor.education.excellentlearning.db.table.UserInfoTable;
import com.lornenor.education.excellentlearning.db.table.WhiteBoardMemberTable;
import com.lornenor.education.excellentlearning.db.table.WhiteBoardTable;

public class ExcellentYouXueDbHelper implements IDataBaseHelper {

    /**
     * Runs on an empty database, so no column checks are needed here; each table's create
     * statement is executed once in a fixed order. If any statement throws, the remaining tables
     * are not created and the exception passes to the caller.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(UserInfoTable.SQL_CREAT_TABLE);
        database.execSQL(ResourcesTable.SQL_CREAT_TABLE);
        database.execSQL(NoticeMessageTable.SQL_CREAT_TABLE);
        database.execSQL(ContactTable.SQL_CREAT_TABLE);
        database.execSQL(ContactVerificationTable.SQL_TABLE_CREATE);
        database.execSQL(ClassTable.SQL_CREAT_TABLE);
        database.execSQL(ClassNoticeTable.SQL_CREAT_TABLE);
        database.execSQL(InterestTable.SQL_CREAT_TABLE);
        database.execSQL(MessageReminderTable.SQL_CREAT_TABLE);
        database.execSQL(SessionTable.SQL_CREAT_TABLE);
        database.execSQL(SessionMemberTable.SQL_CREAT_TABLE);
        database.execSQL(FriendTable.SQL_CREAT_TABLE);
        database.execSQL(MomentTable.SQL_CREAT_TABLE);
        database.execSQL(MomentAttachTable.SQL_CREAT_TABLE);
        database.execSQL(MomentNotifyTable.SQL_CREAT_TABLE);
        database.execSQL(CommentTable.SQL_CREAT_TABLE);
        database.execSQL(FileMappingTable.SQL_CREAT_TABLE);
        database.execSQL(HomeWorkStateTable.SQL_CREAT_TABLE);
        database.execSQL(PrepareAssistantTable.SQL_CREAT_TABLE);
        database.execSQL(PrepareResourceTable.SQL_CREAT_TABLE);
        database.execSQL(PrepareListTable.SQL_CREAT_TABLE);
        database.execSQL(PrepareScheduleTable.SQL_CREAT_TABLE);
        database.execSQL(AlbumTable.SQL_CREAT_TABLE);
        database.execSQL(PhotoTable.SQL_CREAT_TABLE);
        database.execSQL(WhiteBoardTable.SQL_CREAT_TABLE);
        database.execSQL(WhiteBoardMemberTable.SQL_CREAT_TABLE);
        database.execSQL(WhiteBoardTable.SQL_CREAT_TABLE);
        database.execSQL(WhiteBoardMemberTable.SQL_CREAT_TABLE);
        database.execSQL(AttendanceMessageTable.SQL_CREAT_TABLE);
        database.execSQL(BoardDrawMsgTable.SQL_CREATE_TABLE);
        database.execSQL(BoardAttrsTable.SQL_CREATE_TABLE);
        database.execSQL(ResTable.SQL_CREAT_TABLE);
        database.execSQL(StudentMessageTable.SQL_CREAT_TABLE);
        database.execSQL(HomeWorkMessageTable.SQL_CREAT_TABLE);
    }

    /**
     * The oldVersion and newVersion parameters are never read. Each column step checks the schema
     * first, so a repeated upgrade skips columns it already added. The create statements and the
     * final rebuild of notice_message_table run on every call.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Each guarded step adds a column only when checkColumnExist reports it absent, because
        // SQLite's ALTER TABLE ADD COLUMN fails if the column already exists.
        if (!DbUtils.checkColumnExist(database, "class_notice_table", "task_way")) {
            database.execSQL(ClassNoticeTable.ADD_TASK_WAY_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "class_notice_table", "student_public")) {
            database.execSQL(ClassNoticeTable.ADD_STUDENT_PUBLIC_COLUMN);
        }
        // The res_table create runs before the order_num check, so the check and the ALTER act on
        // a table that exists even when upgrading from a schema that never had res_table.
        database.execSQL(ResTable.SQL_CREAT_TABLE);
        if (!DbUtils.checkColumnExist(database, "res_table", "order_num")) {
            database.execSQL(ResTable.ADD_ORDER_NUM_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "class_table", "student_count")) {
            database.execSQL(ClassTable.ADD_STUDENT_COUNT_COLUMN);
        }
        database.execSQL(HomeWorkMessageTable.SQL_CREAT_TABLE);
        // homework_state_table is created before its use_time_type check for the same reason: the
        // ALTER at the next step needs the table to exist.
        database.execSQL(HomeWorkStateTable.SQL_CREAT_TABLE);
        if (!DbUtils.checkColumnExist(database, "homework_state_table", "use_time_type")) {
            database.execSQL(HomeWorkStateTable.ADD_TIME_TYPE_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "class_notice_table", "sub_name")) {
            database.execSQL(ClassNoticeTable.ADD_SUB_NAME_COLUMN);
        }
        database.execSQL(StudentMessageTable.SQL_CREAT_TABLE);
        database.execSQL(BoardAttrsTable.SQL_CREATE_TABLE);
        database.execSQL(BoardDrawMsgTable.SQL_CREATE_TABLE);
        database.execSQL(AttendanceMessageTable.SQL_CREAT_TABLE);
        //更新白板相关的表结构
        if (!DbUtils.checkColumnExist(database, "interest_table", "phase")) {
            database.execSQL(InterestTable.ADD_PHASE_COLUMN);
        }
        // The whiteboard tables are created here, after the interest_table phase step, which does
        // not depend on them.
        database.execSQL(WhiteBoardTable.SQL_CREAT_TABLE);
        database.execSQL(WhiteBoardMemberTable.SQL_CREAT_TABLE);
        //添加isLocal字段
        if (!DbUtils.checkColumnExist(database, "resources_table", "is_local")) {
            database.execSQL(ResourcesTable.ADD_IS_LOCAL_COLUMN);
        }
        //interest添加创建时间
        if (!DbUtils.checkColumnExist(database, "interest_table", "create_time")) {
            database.execSQL(InterestTable.ADD_CREATE_TIME_COLUMN);
        }
        //classnoticetable添加dateTime
        if (!DbUtils.checkColumnExist(database, "class_notice_table", "date_time")) {
            database.execSQL(ClassNoticeTable.ADD_DATA_TIME_COLUMN);
        }

        //interest_table 是默认课程列表的标记字段,添加该字段
        if (!DbUtils.checkColumnExist(database, "interest_table", "isdefault")) {
            database.execSQL(InterestTable.ADD_ISDEFAULT_COLUMN);
        }
        //用户表添加资料扩展字段
        if (!DbUtils.checkColumnExist(database, "user_info_table", "personal_elucidation")) {
            database.execSQL(UserInfoTable.ADD_PERSONAL_ELUCIDATION_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "user_info_table", "address")) {
            database.execSQL(UserInfoTable.ADD_ADDRESS_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "user_info_table", "postcode")) {
            database.execSQL(UserInfoTable.ADD_POSTCODE_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "user_info_table", "qq_number")) {
            database.execSQL(UserInfoTable.ADD_QQ_NUMBER_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "user_info_table", "fixed_tel")) {
            database.execSQL(UserInfoTable.ADD_FIXED_TEL_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "user_info_table", "nation")) {
            database.execSQL(UserInfoTable.ADD_NATION_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "user_info_table", "birthday")) {
            database.execSQL(UserInfoTable.ADD_BIRTHDAY_COLUMN);
        }

        // class_table  添加申请加入班级时间字段和是否属于该班级的字段
        if (!DbUtils.checkColumnExist(database, "class_table", "apply_time")) {
            database.execSQL(ClassTable.ADD_APPLY_TIME_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "class_table", "is_class_member")) {
            database.execSQL(ClassTable.ADD_IS_CLASS_MEMBER_COLUMN);
        }
        // notice_message_table 添加服务器字段
        if (!DbUtils.checkColumnExist(database, "notice_message_table", "server_id")) {
            database.execSQL(NoticeMessageTable.ADD_SERVER_ID_COLUMN);
        }
        // moment_attach_table 添加进度字段
        if (!DbUtils.checkColumnExist(database, "moment_attach_table", "progress")) {
            database.execSQL(MomentAttachTable.ADD_PROGRESS_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "moment_attach_table", "order_no")) {
            database.execSQL(MomentAttachTable.ADD_ORDERNO_COLUMN);
        }

        if (!DbUtils.checkColumnExist(database, "user_info_table", "score")) {
            database.execSQL(UserInfoTable.ADD_SCORE_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "user_info_table", "exp")) {
            database.execSQL(UserInfoTable.ADD_EXP_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "user_info_table", "level")) {
            database.execSQL(UserInfoTable.ADD_LEVEL_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "user_info_table", "rank")) {
            database.execSQL(UserInfoTable.ADD_RANK_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "user_info_table", "banlance")) {
            database.execSQL(UserInfoTable.ADD_BANLANCE_COLUMN);
        }
        //添加相册表和相片表
        database.execSQL(AlbumTable.SQL_CREAT_TABLE);
        database.execSQL(PhotoTable.SQL_CREAT_TABLE);
        //添加备课相关的表
        database.execSQL(PrepareListTable.SQL_CREAT_TABLE);
        database.execSQL(PrepareScheduleTable.SQL_CREAT_TABLE);
        database.execSQL(PrepareResourceTable.SQL_CREAT_TABLE);
        database.execSQL(PrepareAssistantTable.SQL_CREAT_TABLE);
        //添加增量表
        database.execSQL(ResTable.SQL_CREAT_TABLE);
        //添加班级logo字段和班级背景字段
        if (!DbUtils.checkColumnExist(database, "class_table", "class_face_url")) {
            database.execSQL(ClassTable.ADD_CLASS_FACE_URL_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "class_table", "class_bg_url")) {
            database.execSQL(ClassTable.ADD_CLASS_BG_URL_COLUMN);
        }
        //session_table 表添加二维码字段
        if (!DbUtils.checkColumnExist(database, "session_table", "group_code_path")) {
            database.execSQL(SessionTable.ADD_GROUP_CODE_PATH_COLUMN);
        }
        // user_info_table 表添加二维码字段
        if (!DbUtils.checkColumnExist(database, "user_info_table", "user_code_path")) {
            database.execSQL(UserInfoTable.ADD_USER_CODE_PATH_COLUMN);
        }

        // homework_state_table is created again here, after the create at the start of this
        // method. It does not re-add use_time_type.
        database.execSQL(HomeWorkStateTable.SQL_CREAT_TABLE);
        //添加针对classNotice表添加  已接收已反馈的数量
        if (!DbUtils.checkColumnExist(database, "class_notice_table", "check_count")) {
            database.execSQL(ClassNoticeTable.ADD_CHEKC_COUNT_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "class_notice_table", "finish_count")) {
            database.execSQL(ClassNoticeTable.ADD_FINISH_COUNT_COLUMN);
        }
        //classtable表添加课程表字段
        if (!DbUtils.checkColumnExist(database, "class_table", "syllabus")) {
            database.execSQL(ClassTable.ADD_SYLLABUS_COLUMN);
        }
        if (!DbUtils.checkColumnExist(database, "class_table", "qrcode")) {
            database.execSQL(ClassTable.ADD_QRCODE_COLUMN);
        }
        //moment_attach_table表添加操作类型字段
        if (!DbUtils.checkColumnExist(database, "moment_attach_table", "operation_type")) {
            database.execSQL(MomentAttachTable.ADD_OPERATION_TYPE_COLUMN);
        }

        //先删除重建"resources_table"
        if (!DbUtils.checkColumnExist(database, "resources_table", "is_add")) {
            database.execSQL("DROP TABLE resources_table");
            database.execSQL(ResourcesTable.SQL_CREAT_TABLE);
        }

        // A file_mapping_table without an _id column is replaced the same way, losing its stored
        // mappings. The create_time and is_download checks further down still matter when the
        // existing table already had _id and was kept.
        if (!DbUtils.checkColumnExist(database, "file_mapping_table", "_id")) {
            database.execSQL("DROP TABLE file_mapping_table");
            database.execSQL(FileMappingTable.SQL_CREAT_TABLE);
        }

        //添加课程名字字段
        if (!DbUtils.checkColumnExist(database, "interest_table", "name")) {
            database.execSQL(InterestTable.ADD_NAME_COLUMN);
        }
        // The user_info_table columns below follow the same add-if-missing rule as the earlier
        // user_info_table block. Their order only matters for where they land at the end of the
        // table.
        if(!DbUtils.checkColumnExist(database, "user_info_table", "user_sp")){
            database.execSQL(UserInfoTable.ADD_USER_SP_COLUMN);
        }
        if(!DbUtils.checkColumnExist(database, "user_info_table", "is_app_user")){
            database.execSQL(UserInfoTable.ADD_IS_APP_USER_COLUMN);
        }
        if(!DbUtils.checkColumnExist(database, "file_mapping_table", "create_time")){
            database.execSQL(FileMappingTable.ADD_CREATE_TIME_COLUMN);
        }
        if(!DbUtils.checkColumnExist(database, "class_table", "is_quit_class")){
            database.execSQL(ClassTable.ADD_ISQUITCLASS_COLUMN);
        }
        if(!DbUtils.checkColumnExist(database, "interest_table", "is_del")){
            database.execSQL(InterestTable.ADD_ISDEL_COLUMN);
        }
        //增加扩展课件本地下载标志表字段
        if(!DbUtils.checkColumnExist(database, "file_mapping_table", "is_download")){
            database.execSQL(FileMappingTable.ADD_ISDOWNLOAD_COLUMN);
        }
        //添加是否动态个人黑名单字段
        if(!DbUtils.checkColumnExist(database, "user_info_table", "is_dyn")){
            database.execSQL(UserInfoTable.ADD_ISDYN_COLUMN);
        }

        //通过临时表重建notice_message_table并迁移原有数据
        database.execSQL("ALTER TABLE notice_message_table RENAME TO temp_noticemessage_table");
        database.execSQL(NoticeMessageTable.SQL_CREAT_TABLE);
        database.execSQL("INSERT INTO notice_message_table SELECT * FROM temp_noticemessage_table");
        database.execSQL("DROP TABLE temp_noticemessage_table");
    }
}
