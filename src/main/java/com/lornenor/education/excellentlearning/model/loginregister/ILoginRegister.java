/*
 * Groups the contracts for the login and registration models as nested interfaces, implemented
 * here by LoginModelImpl, RegisterModelImpl and RegisterChooseCityModelImpl, with IShortcutManger
 * implemented by ShortcutMangerModelImpl. Each of them declares destroyModel, so an owner can
 * release a model's requests through the interface alone.
 */
package com.lornenor.education.excellentlearning.model.loginregister;

import android.content.Intent;

import com.lornenor.education.base.entity.YxApiParams;

public interface ILoginRegister {
    interface ILogin {

        void destroyModel();

        void login(YxApiParams params);
    }

    interface IShortcutManger {

        void beginShortCutBindOrLogin(int opt, boolean shortcutLogin);

        void requestBindStatus();

        void requestBindAccountAndLogin(int shortcutId, String account, String pwd);

        void requestShortcutUnBind(int opt);

        void destroyModel();

        void setLoginInfo(int shortcutId, String accountTypeName, String openId, String desc, String shortCutPrifex);

        void onActivityResult(int requestCode, int resultCode, Intent data, int shortcutId);
    }

    interface IRegister {

        void cleanRegister(String url);

        void destroyModel();
    }

    interface IRegisterChooseCity {

        void getRegistType(YxApiParams params);

        void cancelGetRegisterType();

        void destroyModel();
    }
}
