/*
 * Carries out personal-info edits for the logged-in user and reports each outcome as a Message
 * posted to the LiveData mUser, which a screen subscribes to once through registerObserve.
 * Single-field edits share updateUserInfo, whose numeric type selects the field to patch and the
 * success or failure code. On success the locally stored user bean is patched, saved through
 * UserInfoModelImpl and posted. Phone binding, parent-phone changes, verification codes and photo
 * upload use their own requests or helper models and post their own codes. Phase lists and
 * key/value lookups are answered synchronously from GradeClassCode.
 */
package com.lornenor.education.excellentlearning.model.mine;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Message;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.UpdateUserInfoParams;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.model.loginregister.GetVerifationCodeModelImpl;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPersonInfoModelImpl extends BaseModel implements IMine.IModifyPersonInfo {

    /**
     * Single channel for every result. postValue lets callbacks on any thread deliver, and
     * message.what tells the observer which operation finished. As LiveData it may pass on only
     * the latest of several quick posts.
     */
    private final MutableLiveData<Message> mUser = new MutableLiveData<>();
    /**
     * Set after the first registration, so later registerObserve calls do nothing, even with
     * another owner or observer.
     */
    private boolean isAddObserver = false;
    private final GradeClassCode mGrideClassCode = new GradeClassCode();

    public void registerObserve(LifecycleOwner lifecycleOwner, Observer<Message> observer) {
        if (mUser != null && !isAddObserver) {
            mUser.observe(lifecycleOwner, observer);
            isAddObserver = true;
        }
    }

    @Override
    public void getUserInfo(YxApiParams apiParams) {
        // Whatever message UserInfoModelImpl returns, 105622 is posted with the bean re-read from
        // local storage.
        new UserInfoModelImpl().getUserInfo(apiParams, backMessage -> {
            mUser.postValue(MessageUtils.getMessage(105622, getUserBeanFromLocal()));
        });
    }

    @Override
    public UserInfoBean getUserBeanFromLocal() {
        // Looked up by the logged-in user id; the edit paths below patch and resave this bean.
        return AccountManager.getInstance().getUserInfoBeanByIdForLocal(BaseManager.getInstance().getLoginInfo().getUserId());
    }

    @Override
    public void getVerificationCode(YxApiParams params) {
        // Only 100701 and 100702 are forwarded, as 105605 and 105606 with the original payload;
        // any other code is dropped.
        new GetVerifationCodeModelImpl().getVerifationCode(params, message -> {
            if (message.what == 100701) {
                mUser.postValue(MessageUtils.getMessage(105605, message.obj));
            } else if (message.what == 100702) {
                mUser.postValue(MessageUtils.getMessage(105606, message.obj));
            }
        });
    }

    @Override
    public void modifyPhoto(YxApiParams params) {
        // 104601 posts 105609 with the freshly read local bean, 104602 posts 105610 with null, and
        // other codes are dropped.
        new UploadUserImageImpl().uploadBgHeadImg(params, message -> {
            if (message.what == 104601) {
                mUser.postValue(MessageUtils.getMessage(105609, getUserBeanFromLocal()));
            } else if (message.what == 104602) {
                mUser.postValue(MessageUtils.getMessage(105610, null));
            }
        });
    }

    /**
     * Any type other than 4 or 3 sends no request and posts nothing.
     */
    @Override
    public void modifyPhone(String phone, String verificationCode, int type) {
        // 4: bind own phone, 3: change parent's phone
        if (type == 4) {
            bindMobile(phone, verificationCode);
        } else if (type == 3) {
            modifyParentPhone(phone, verificationCode);
        }

    }

    @Override
    public void modifyParentName(String parentName) {
        // UpdateUserInfoParams takes gender, phase, parent name, account and entry year in that
        // order, as the single-field edits here show, and each edit fills only its own slot.
        UpdateUserInfoParams params = new UpdateUserInfoParams(null, null, parentName, null, null);
        updateUserInfo(params, 1);
    }

    @Override
    public void modifyPhase(String phase) {
        UpdateUserInfoParams params = new UpdateUserInfoParams(null, phase, null, null, null);
        updateUserInfo(params, 0);
    }

    @Override
    public List<String> getSchoolPhaseList(String phaseKey) {
        return mGrideClassCode.getPhaseList(phaseKey);
    }

    @Override
    public String getPhaseKeyByValue(String phase) {
        return mGrideClassCode.getKeyByValue(phase, 2);
    }

    @Override
    public String getValueByKey(String phase) {
        return mGrideClassCode.getValueByKey(phase);
    }

    @Override
    public void modifyAccount(String account) {
        UpdateUserInfoParams params = new UpdateUserInfoParams(null, null, null, account, null);
        updateUserInfo(params, 5);
    }

    @Override
    public void modifyInYear(String inYear) {
        UpdateUserInfoParams params = new UpdateUserInfoParams(null, null, null, null, inYear);
        updateUserInfo(params, 6);
    }

    @Override
    public void modifyGender(String gender) {
        UpdateUserInfoParams params = new UpdateUserInfoParams(gender, null, null, null, null);
        updateUserInfo(params, 2);
    }

    // type: 0 phase, 1 parent name, 2 gender, 5 account, 6 entry year
    private void updateUserInfo(UpdateUserInfoParams params, int type) {
        // Each callback keeps the type, so the shared handlers know which field the reply belongs
        // to; all three failure kinds go to updateUserInfoError.
        request(params, new IModelCallback<UpdateUserInfoParams>() {
            @Override
            public void callbackError(UpdateUserInfoParams params, int errCode) {
                updateUserInfoError(errCode, type);
            }

            @Override
            public void callbackResolveError(UpdateUserInfoParams params, int errCode) {
                updateUserInfoError(errCode, type);
            }

            @Override
            public void callbackHttpSystemError(UpdateUserInfoParams params, int errCode) {
                updateUserInfoError(errCode, type);
            }

            @Override
            public void callbackOk(UpdateUserInfoParams params, int oCode, JSONObject jsonObject) throws JSONException {
                updateUserInfoSuccess(params, type);
            }
        });
    }

    private void updateUserInfoSuccess(UpdateUserInfoParams params, int type) {
        // Patches the current local bean, so fields other than the edited one keep their stored
        // values.
        UserInfoBean userInfoBean = getUserBeanFromLocal();
        // Stays -1 for an unlisted type, and the bean is still saved and posted under -1.
        int key = -1;
        switch (type) {
            case 0:
                key = 105612;
                userInfoBean.mPhase = params.getPhase();
                // Phase is also written to the sp config under "phase".
                BaseManager.getInstance().getSpConfig().put("phase", params.getPhase());
                break;
            case 1:
                key = 105614;
                userInfoBean.mParentsName = params.getParentName();
                break;
            case 2:
                key = 105616;
                // Integer.valueOf throws NumberFormatException on a non-numeric value. For
                // example, "1" is stored but "male" throws before anything is saved or posted.
                userInfoBean.mSex = Integer.valueOf(params.getGender());
                break;
            case 6:
                key = 105626;
                userInfoBean.mInyear = Integer.valueOf(params.getInYear());
                break;
            case 5:
                key = 105624;
                userInfoBean.mAccount = params.getAccount();
                // Account edits also update the stored login name and the in-memory login info,
                // keeping the login state on the new account.
                UserStateUtil.setLoginName(userInfoBean.mAccount);
                BaseManager.getInstance().getLoginInfo().changeUserAccount(userInfoBean.mAccount);
                break;
            default:
                break;
        }

        // Saved before posting, so an observer that re-reads local data sees the change.
        new UserInfoModelImpl().updateUserInfo(userInfoBean);
        mUser.postValue(MessageUtils.getMessage(key, userInfoBean));
    }

    private void updateUserInfoError(int errCode, int type) {
        int key = -1;
        switch (type) {
            case 0:
                key = 105613;
                break;
            case 1:
                key = 105615;
                break;
            case 2:
                key = 105617;
                break;
            case 6:
                key = 105627;
                break;
            case 5:
                key = 105625;
                break;
            default:
                break;
        }
        // The error code travels as the payload; for example, a failed gender edit (type 2) posts
        // 105617 with that code.
        mUser.postValue(MessageUtils.getMessage(key, errCode));
    }

    private void bindMobile(final String mobile, String verificationCode) {
        // Sends the fixed values type "1" and forced "0". Success saves the number as the user's
        // own mobile and posts 105620, and every failure posts 105621 with text from getText.
        request(new CommonParams().put("phone", mobile)
                .put("code", verificationCode)
                .put("type", "1")
                .put("forced", "0").setApiType(HttpType.BIND_PHONE).setUrl("/3.1.6/bindPhone.do"), new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errCode) {
                String content = getText(errCode);
                mUser.postValue(MessageUtils.getMessage(105621, content));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errCode) {
                String content = getText(errCode);
                mUser.postValue(MessageUtils.getMessage(105621, content));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errCode) {
                String content = getText(errCode);
                mUser.postValue(MessageUtils.getMessage(105621, content));
            }

            @Override
            public void callbackOk(YxApiParams params, int oCode, JSONObject jsonObject) throws JSONException {
                UserInfoBean bean = getUserBeanFromLocal();
                bean.mMobile = mobile;
                new UserInfoModelImpl().updateUserInfo(bean);
                mUser.postValue(MessageUtils.getMessage(105620, bean));
            }
        });
    }

    private void modifyParentPhone(String mobile, String verificationCode) {
        // Same shape as bindMobile, but success saves the number as the parent mobile and posts
        // 105618, and failures post 105619 with text from getText.
        request(new CommonParams().put("pphone", mobile).put("code", verificationCode).setApiType(HttpType.UPDATE_PHONE_URL).setUrl("/3.1.6/updateParentPhone.do"), new IModelCallback<YxApiParams>() {
            @Override
            public void callbackError(YxApiParams params, int errCode) {
                String content = getText(errCode);
                mUser.postValue(MessageUtils.getMessage(105619, content));
            }

            @Override
            public void callbackResolveError(YxApiParams params, int errCode) {
                String content = getText(errCode);
                mUser.postValue(MessageUtils.getMessage(105619, content));
            }

            @Override
            public void callbackHttpSystemError(YxApiParams params, int errCode) {
                String content = getText(errCode);
                mUser.postValue(MessageUtils.getMessage(105619, content));
            }

            @Override
            public void callbackOk(YxApiParams params, int oCode, JSONObject jsonObject) throws JSONException {
                UserInfoBean bean = getUserBeanFromLocal();
                bean.mParentsMobile = mobile;
                new UserInfoModelImpl().updateUserInfo(bean);
                mUser.postValue(MessageUtils.getMessage(105618, bean));
            }
        });
    }

    // Maps server error codes to user-facing text resources
    private String getText(int errCode) {
        String content;
        // Four server codes get their own text; every other code, whatever the failure kind, falls
        // back to one default text.
        switch (errCode) {
            case 6112:
                content = getShowText(2131689778);
                break;
            case 6116:
                content = getShowText(2131690887);
                break;
            case 6125:
                content = getShowText(2131690127);
                break;
            case 6126:
                content = getShowText(2131689782);
                break;
            default:
                content = getShowText(2131690048);
                break;
        }
        return content;
    }
}
