/*
 * Static helpers used across the app's screens: status-bar spacing and colour, the keyboard and
 * text-input filters, line-break normalisation, window dimming and grid sizing. It also covers
 * per-user cache directories under Constants.ROOT_PATH, image and video helpers, a pinyin-initial
 * converter, and launching files, apps, modules and the teacher or student main screen. The
 * directory getters create their directories on every call. getLoginToken runs a network request
 * whose callback opens the module screen.
 */
package com.lornenor.education.excellentlearning.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lornenor.appres.AppRes;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.entity.Constants;
import com.lornenor.education.excellentlearning.entity.ResBean;
import com.lornenor.education.excellentlearning.entity.ResourcesBean;
import com.lornenor.education.excellentlearning.manager.ConversationManager;
import com.lornenor.education.excellentlearning.model.app.AppModelImpl;
import com.lornenor.education.excellentlearning.ui.find.JstoAndroid;
import com.lornenor.education.excellentlearning.ui.main.student.SSoundStudentActivity;
import com.lornenor.education.excellentlearning.ui.main.student.StudentMainActivity;
import com.lornenor.education.excellentlearning.ui.main.teacher.SSoundTeacherActivity;
import com.lornenor.education.excellentlearning.ui.main.teacher.TeacherMainActivity;
import com.lornenor.education.excellentlearning.utility.dialog.ConfirmDialog;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.galnerex.mrouter.core.BuildConfigs;
import com.ixnevel.corelib.core.oldnetwork.RequestUtil;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;

import java.io.File;
import java.text.Collator;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 界面相关的工具方法：状态栏、键盘、窗口透明度、缓存目录、打开文件/应用/模块、主页跳转等。
 */
public final class ViewTools {

    private ViewTools() {
    }

    //===================================================================
    // 状态栏
    //===================================================================
    private static int getStatusBarHeight(Context context) {
        // Reads the platform's status_bar_height dimension by name; when it is not found the
        // result is 0, so the callers add nothing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void addPaddingTopStatusBarHeight(View view, Context context) {
        if (view == null) {
            return;
        }
        // Adds to the existing top padding, so calling this twice on the same view doubles the
        // offset.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(context),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void addMarginTopStatusBarHeight(View view, Context context) {
        // Only a view whose layout params carry margins is changed; the margin is added to, not
        // set.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += getStatusBarHeight(context);
        view.setLayoutParams(params);
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with this flag, and it needs API 21.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorResId));
    }

    //===================================================================
    // 键盘、输入
    //===================================================================
    public static void showKeyboard(Context context, EditText editText, InputMethodManager imm) {
        // The field must have focus before showSoftInput, or the keyboard does not open for it.
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, EditText editText, InputMethodManager imm) {
        // Hides by the window token of the field, so it works whichever view holds focus in that
        // window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 输入框有内容时显示清除按钮，无内容时隐藏
     */
    public static void addTextChangedListener(final EditText editText, final View clearView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so pasting, deleting and setText all update the clear
                // button.
                clearView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Matches characters whose UTF-16 high surrogate is D83C or D83D, that is code points U+1F000
     * to U+1F7FF, plus the BMP symbols U+2600 to U+27FF.
     */
    private static final Pattern EMOJI = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * @param maxLength 最多可输入的字符数
     * @param noEmoji   true 时不能输入表情符号
     */
    public static InputFilter[] getFilters(int maxLength, boolean noEmoji) {
        // Filters run in array order, so the length limit trims the insert before the emoji check
        // sees it.
        InputFilter length = new InputFilter.LengthFilter(maxLength);
        if (!noEmoji) {
            return new InputFilter[]{length};
        }
        InputFilter emoji = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks the whole source, so a pasted chunk with an emoji anywhere in it is
                // dropped entirely: pasting 'ok' followed by an emoji inserts nothing. Returning
                // null keeps the insert as typed.
                return EMOJI.matcher(source).find() ? "" : null;
            }
        };
        return new InputFilter[]{length, emoji};
    }

    /**
     * 显示用文本：统一换行符
     */
    public static String getReplaceStr(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // CR LF is replaced before a lone CR, so a CR LF pair becomes one break, not two.
        return text.replace("\r\n", "\n").replace("\r", "\n");
    }

    /**
     * The same for styled text (e.g. parseMsgFace's faces): the line breaks are changed in place, so the spans stay.
     */
    public static CharSequence getReplaceStr(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (!(text instanceof Spanned)) {
            // Unstyled text goes through the String version, which gives the same result.
            return getReplaceStr(text.toString());
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Walks backwards so that deleting a CR never shifts characters not yet checked. A CR
        // before an LF is deleted, and a lone CR becomes an LF. Example: 'a', CR, LF, 'b', CR, 'c'
        // ends as 'a', LF, 'b', LF, 'c', with the spans on the remaining characters kept.
        for (int i = builder.length() - 1; i >= 0; i--) {
            if (builder.charAt(i) == '\r') {
                if (i + 1 < builder.length() && builder.charAt(i + 1) == '\n') {
                    builder.delete(i, i + 1);
                } else {
                    builder.replace(i, i + 1, "\n");
                }
            }
        }
        return builder;
    }

    /**
     * 发送用文本：统一换行符，去掉多余的空行
     */
    public static String getAPPReplaceStr(String text) {
        // Runs of three or more breaks shrink to two, so at most one blank line remains: four
        // breaks between 'a' and 'b' become two.
        return getReplaceStr(text).replaceAll("\n{3,}", "\n\n");
    }

    //===================================================================
    // 窗口
    //===================================================================
    public static void setWindowAlpha(Window window, float alpha) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        // The changed params must be set back before the window applies the new alpha.
        window.setAttributes(params);
    }

    public static void resetWindowAlpha(Window window) {
        setWindowAlpha(window, 1f);
    }

    /**
     * 按内容设置 GridView 的高度（4 列）
     */
    public static void setGridViewHight(GridView gridView, int spacing) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Falls back to 4 when the column count is not positive, as it is when the column count is
        // auto-fit or not yet known.
        int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 4;
        // Rounds up, so 9 items in 4 columns give 3 rows.
        int rows = (adapter.getCount() + columns - 1) / columns;
        int height = 0;
        if (rows > 0) {
            View item = adapter.getView(0, null, gridView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Every row is taken to be as tall as the first item. Example: 3 rows of 100 px with
            // spacing 10 give 3 * 100 + 2 * 10 = 320 px; no items give 0.
            height = item.getMeasuredHeight() * rows + spacing * (rows - 1);
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = height;
        gridView.setLayoutParams(params);
    }

    public static void setBottomViewBackground(View view) {
        view.setBackgroundResource(R.drawable.yx_common_bottom_btn_bg);
    }

    public static void setBottomRightViewBackground(View view) {
        view.setBackgroundResource(R.drawable.yx_common_bottom_right_btn_bg);
    }

    /**
     * 考勤界面的文字样式：背景、左侧图标、文字颜色
     */
    public static void setAttendanceStyle(Context context, TextView textView, int backgroundResId, int iconResId, int colorResId) {
        textView.setBackgroundResource(backgroundResId);
        Drawable icon = context.getResources().getDrawable(iconResId);
        // setCompoundDrawables draws nothing without bounds, so they are set to the icon's
        // intrinsic size first.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        textView.setCompoundDrawables(icon, null, null, null);
        textView.setTextColor(context.getResources().getColor(colorResId));
    }

    /**
     * 状态文字的颜色（教师一种、学生一种）
     */
    public static void setTypeColor(TextView textView, int teacherColorResId, int studentColorResId, Context context) {
        // User type 1 takes the teacher colour; any other value takes the student colour.
        int colorResId = 1 == UserStateUtil.getCurrentUserType() ? teacherColorResId : studentColorResId;
        textView.setTextColor(context.getResources().getColor(colorResId));
    }

    /**
     * 会话未读数：有未读消息时显示数目，否则有未读通知时显示小红点
     */
    public static void showConverRedPoint(TextView countTv, TextView redTv) {
        ConversationManager manager = ConversationManager.getInstance();
        int count = manager.getUnreadTotalCount();
        // A positive total wins: the count shows and the dot hides. Otherwise the dot shows only
        // if notices plus the other unread count are above 0.
        if (count > 0) {
            ViewUtils.setRedNum(countTv, count);
            redTv.setVisibility(View.GONE);
        } else {
            countTv.setVisibility(View.GONE);
            redTv.setVisibility(manager.getSystemNoticeUnreadCount() + manager.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 按显示大小加载本地图片资源
     */
    public static void disPlayResImg(int resId, SimpleDraweeView draweeView, int width, int height) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res:///" + resId))
                .setResizeOptions(new ResizeOptions(Math.max(width, 1), Math.max(height, 1))).build();
        // Passing the old controller lets Fresco reuse it rather than build from scratch.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(draweeView.getController()).build();
        draweeView.setController(controller);
    }

    //===================================================================
    // 目录
    //===================================================================
    private static String getUserPath() {
        // Each user gets a directory named by position under ROOT_PATH, created on every call.
        String path = Constants.ROOT_PATH + UserStateUtil.getPosition() + File.separator;
        new File(path).mkdirs();
        return path;
    }

    private static String makeDir(String path) {
        // The result of mkdirs is not checked, so the path is returned whether or not the
        // directory exists.
        new File(path).mkdirs();
        return path;
    }

    /**
     * 当前用户的头像缓存目录
     */
    public static String getHeadPhotoCachePath() {
        return makeDir(getUserPath() + "head" + File.separator);
    }

    public static String getDownload() {
        return makeDir(getUserPath() + "download" + File.separator);
    }

    public static String getSavePath() {
        return makeDir(getUserPath() + "save" + File.separator);
    }

    public static String getResCachePath() {
        return makeDir(getUserPath() + "res" + File.separator);
    }

    public static String getTempCachePath() {
        return makeDir(getUserPath() + "temp" + File.separator);
    }

    public static String getBoardPath() {
        // Unlike the other getters, this path has no trailing separator, so callers must add one
        // before a file name.
        return makeDir(getUserPath() + "board");
    }

    /**
     * 目录下的图片路径，新的在前
     */
    public static List<String> getImagePathFromSD(String dir) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        // listFiles gives null for a missing path or a non-directory; an empty list comes back
        // then.
        if (files == null) {
            return paths;
        }
        List<File> images = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.getDefault());
            // Extensions match in any case because the name is lower-cased first.
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".bmp"))) {
                images.add(file);
            }
        }
        // Sorted by modification time, newest first.
        Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : images) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * 压缩上传用的图片（长边不超过 1280），保存到 savePath
     */
    public static File saveUploadImage(String savePath, String sourcePath) {
        File saveFile = new File(savePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        int sample = 1;
        // Doubles the sample until the long edge fits: a 4000x3000 image gives 4000, 2000, then
        // 1000, so the sample is 4. If the bounds cannot be read, the sizes are -1 and the sample
        // stays 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        if (bitmap == null) {
            // When decoding fails, the source file itself is returned, so callers get a File
            // either way.
            return new File(sourcePath);
        }
        if (saveFile.getParentFile() != null) {
            saveFile.getParentFile().mkdirs();
        }
        // Writes JPEG at quality 80, replacing any existing file at savePath.
        try (FileOutputStream out = new FileOutputStream(saveFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            ExceptionPrintUtils.printException(e);
            // A failed write also falls back to the source file.
            return new File(sourcePath);
        }
        return saveFile;
    }

    public static Uri bitmap2uri(Context context, Bitmap bitmap) {
        // Each call gets a fresh, timestamped name in the temp cache directory.
        File file = new File(getTempCachePath(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ExceptionPrintUtils.printException(e);
        }
        return Uri.fromFile(file);
    }

    public static Bitmap getVideoThumb(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * 视频时长（秒）
     */
    public static String getVideoTime(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes in milliseconds and is cut to whole seconds, so 12500 gives '12'.
            // A missing value or any runtime failure gives '0'.
            return TextUtils.isEmpty(duration) ? "0" : String.valueOf(Long.parseLong(duration) / 1000);
        } catch (RuntimeException e) {
            return "0";
        } finally {
            try {
                // Released on every path; a failing release is only printed.
                retriever.release();
            } catch (Exception e) {
                ExceptionPrintUtils.printException(e);
            }
        }
    }

    /**
     * 汉字转拼音首字母串（非汉字原样保留，用于排序和索引）
     */
    public static String getPinYin(String text) {
        StringBuilder builder = new StringBuilder();
        for (char c : text.toCharArray()) {
            builder.append(getInitial(c));
        }
        // getInitial gives upper-case letters, so the whole string is lower-cased at the end,
        // characters that are not Chinese included.
        return builder.toString().toLowerCase(Locale.getDefault());
    }

    /**
     * 各拼音首字母的第一个汉字（按汉语拼音排序），用来确定一个汉字的首字母
     */
    private static final String INITIAL_CHARS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    /**
     * Parallel to INITIAL_CHARS: the character at index i starts the range of the letter at index
     * i. Both hold 23 entries, with no anchors for I, U and V.
     */
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private static char getInitial(char c) {
        // Only the CJK range U+4E00 to U+9FA5 is converted; anything else is returned as it is.
        if (c < 0x4e00 || c > 0x9fa5) {
            return c;
        }
        // A new collator is made for each character; its Chinese rules decide where the character
        // falls among the anchors.
        Collator collator = Collator.getInstance(Locale.CHINA);
        String s = String.valueOf(c);
        // Scans from the last anchor down and takes the first one that sorts at or before the
        // character, so the character lands in the range that starts at that anchor. A character
        // that sorts before the first anchor is returned unchanged.
        for (int i = INITIAL_CHARS.length() - 1; i >= 0; i--) {
            if (collator.compare(s, String.valueOf(INITIAL_CHARS.charAt(i))) >= 0) {
                return INITIALS.charAt(i);
            }
        }
        return c;
    }

    //===================================================================
    // 打开文件、应用
    //===================================================================
    public static void localOpenFile(Context context, File file, String extensionName) {
        // An explicit extension wins; otherwise the text after the last dot is used, or an empty
        // string when there is no dot.
        String ext = extensionName;
        if (TextUtils.isEmpty(ext)) {
            String name = file.getName();
            ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.getDefault()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                TextUtils.isEmpty(mime) ? "*/*" : mime);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            OtherUtilities.showToastText(context, "没有可以打开此文件的应用");
        }
    }

    public static void openFile(Context context, File file) {
        localOpenFile(context, file, null);
    }

    public static void openOtherApp(Context context, String packageName) {
        // An empty package name, or one with no launch intent because it is not installed, gives a
        // toast instead.
        Intent intent = TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            OtherUtilities.showToastText(context, "该应用未安装");
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 资源中心里的应用在本机打开；返回 false 时由调用者打开网页
     */
    public static boolean haveLocalResAppOpen(Activity activity, ResourcesBean bean) {
        return openLocalRes(activity, bean.mID, bean.mAppname);
    }

    public static boolean haveLocalResOpen(Activity activity, ResBean bean) {
        return openLocalRes(activity, bean.mID, bean.mAppname);
    }

    private static boolean openLocalRes(Activity activity, String appId, String appName) {
        int type = AppRes.getInstance().getResAppType(appId);
        // A type of -100 returns false without opening anything, leaving the web page to the
        // caller.
        if (type == -100) {
            return false;
        }
        AppRes.getInstance().openResApp(activity, type, appName);
        return true;
    }

    /**
     * 记录模块（网页应用）的使用次数
     */
    public static void updateModuleClick(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Empty ids are skipped, so no request goes out for them.
        new AppModelImpl().updateModuleClick(appId);
    }

    /**
     * 按模块 code 打开对应的界面；网页模块打开其网址
     */
    public static void jumpActivityByModuleCode(Activity activity, AppModuleBean bean) {
        // Any module not marked local opens as a web page with its module name, URL and id.
        if (bean.mModuleType != AppModuleBean.MODULE_TYPE_LOCAL) {
            JstoAndroid.jumpToJstoAndroid(activity, bean.mModuleName, bean.mWebUrl, bean.mModuleId);
            return;
        }
        switch (bean.mModuleCode) {
            case "s_yylx":
            case "s_mnkc":
            case "s_kyzy":
                // These three module codes share the token exchange; every other local code just
                // shows the not-yet-open toast.
                getLoginToken(activity, bean);
                break;
            default:
                OtherUtilities.showToastText(activity, "暂未开放，敬请期待");
                break;
        }
    }

    /**
     * 用登录 token 换取口语平台的 loginToken，再打开口语模块
     */
    public static void getLoginToken(final Activity activity, final AppModuleBean bean) {
        if (bean == null) {
            return;
        }
        // Read once and captured, so the teacher intent carries the same token the request used.
        final String accessToken = UserStateUtil.getUserToken();
        RequestUtil requestUtil = RequestUtil.newInstance();
        // The callback is set before the request is sent, so a quick reply still reaches it.
        requestUtil.mOnHttpCallBack = new RequestUtil.OnHttpCallBack<Object>() {
            @Override
            public void onSuccessful(RequestTypeEnum type, Object loginToken) {
                // Stored globally before either screen opens; String.valueOf turns a null reply
                // into 'null'.
                BuildConfigs.getInstance().setAccessToken(String.valueOf(loginToken));
                Intent intent;
                // Teachers get both tokens as extras; other users get only the module code.
                if (1 == UserStateUtil.getCurrentUserType()) {
                    intent = new Intent(activity, SSoundTeacherActivity.class);
                    intent.putExtra("accessToken", accessToken);
                    intent.putExtra("loginToken", String.valueOf(loginToken));
                } else {
                    intent = new Intent(activity, SSoundStudentActivity.class);
                    intent.putExtra("type", bean.mModuleCode);
                }
                activity.startActivity(intent);
            }

            @Override
            public void onFailed(String msg) {
                OtherUtilities.showToastText(activity, "获取授权失败，请稍后重试");
            }
        };
        requestUtil.requestTokenByZjh(UserStateUtil.getLoginName(), accessToken);
    }

    /**
     * 分享/邀请：用系统分享发送应用的介绍
     */
    public static void getShare(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.yx_share_app_text));
        // A chooser with no title is always shown, rather than a default app.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    //===================================================================
    // 主页跳转
    //===================================================================
    public static Class<? extends Activity> getMainActivityClass() {
        // User type 1 is a teacher; every other value goes to the student screen.
        return 1 == UserStateUtil.getCurrentUserType() ? TeacherMainActivity.class : StudentMainActivity.class;
    }

    /**
     * 登录后进入主页（教师/学生各自的主页）
     */
    public static void jump2MainActivity(Activity activity) {
        Intent intent = new Intent(activity, getMainActivityClass());
        // CLEAR_TOP removes any screens above an existing main screen; the current activity is
        // finished as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 回到主页，关闭其上的界面
     */
    public static void back2MainActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, getMainActivityClass());
        // With SINGLE_TOP as well, a running main screen is reused and gets the bundle through
        // onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 提示后跳到指定界面（关闭当前界面）
     */
    public static void showDialogForJumpActivity(final Activity activity, final Class<?> cls, String tipText) {
        final ConfirmDialog dialog = (ConfirmDialog) DialogFactory.createDialog(activity, DialogFactory.CONFIRM_DIALOG);
        dialog.setTipText(tipText);
        dialog.setConfirmDialogListener(() -> {
            // The dialog is closed before navigating, and the current screen finishes after the
            // target starts.
            dialog.closeDialog();
            Intent intent = new Intent(activity, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.finish();
        });
        dialog.showDialog();
    }

    /**
     * 提示后回到主页（班级解散、被移出等情况）
     */
    public static void showDialogForJumpMainActivity(Activity activity, String tipText) {
        showDialogForJumpActivity(activity, getMainActivityClass(), tipText);
    }

    /**
     * 录音/播放时占用或释放音频焦点
     */
    public static void muteAudioFocus(Context context, boolean mute) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (mute) {
            // Transient focus on the music stream asks other players to pause for a short while;
            // with a null listener, focus changes are not observed here.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            // Gives up the focus that was requested with the same null listener.
            audioManager.abandonAudioFocus(null);
        }
    }
}
