/*
 * Keeps the user's account data in memory in front of several stores: config and money in
 * ProfileHandler, the sign-in response in preferences, and the detail and withdrawal lists in
 * their own stores. Each getter loads from storage on first use and then returns the cached
 * object. Each update writes the new value to memory and storage together, so later reads do not
 * touch storage again. The detail and withdrawal lists keep the same ArrayList instance across
 * updates and are cleared and refilled in place.
 */
package cn.ralravex.pp.cache;

import android.content.Context;

import cn.ralravex.pp.dao.DetailStorage;
import cn.ralravex.pp.dao.ProfileHandler;
import cn.ralravex.pp.dao.WithdrawRecordsDao;
import cn.ralravex.pp.model.BasicConfig;
import cn.ralravex.pp.model.DetailList;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.model.WithdrawList;

import java.util.ArrayList;

public class UserDataManager {
    private ProfileHandler configStorage;
    private DetailStorage detailStorage;
    private WithdrawRecordsDao withdrawStorage;
    private Context context;
    private BasicConfig basicConfig;
    private UserMoney userMoney;
    private SigninResp signinResp;
    /**
     * Null until first loaded or updated.
     */
    private ArrayList details = null;
    private ArrayList withdrawals = null;

    private UserDataManager(Context context) {
        this.context = context.getApplicationContext();
        configStorage = new ProfileHandler(this.context);
        detailStorage = new DetailStorage(this.context);
        withdrawStorage = new WithdrawRecordsDao(this.context);
    }

    /**
     * A null result from storage is not cached, so the next call reads storage again.
     */
    public BasicConfig getBasicConfig() {
        if (basicConfig == null) {
            basicConfig = configStorage.getBasicConfig();
        }
        return basicConfig;
    }

    public UserMoney getUserMoney() {
        if (userMoney == null) {
            userMoney = configStorage.getUserMoney();
        }
        return userMoney;
    }

    public SigninResp getSigninResp() {
        if (signinResp == null) {
            signinResp = SigninResp.readFromPref(context);
        }
        return signinResp;
    }

    /**
     * Only non-null arguments replace the in-memory values, but both arguments, null or not, are
     * passed to the store.
     */
    public synchronized void saveConfig(BasicConfig config, UserMoney money) {
        if (config != null) {
            basicConfig = config;
        }
        if (money != null) {
            userMoney = money;
        }

        configStorage.save(config, money);
    }

    /**
     * Refills the existing list in place, so a caller still holding the list from getDetails sees
     * the new entries. It then persists the whole DetailList.
     */
    public synchronized void updateDetails(DetailList dl) {
        if (details == null) {
            details = new ArrayList();
        }
        details.clear();
        for (DetailList.JDetail detail : dl) {
            details.add(detail);
        }

        detailStorage.save(dl);
    }

    public synchronized ArrayList getDetails() {
        if (details == null) {
            details = detailStorage.load();
        }
        return details;
    }

    public synchronized ArrayList getWithdrawals() {
        if (withdrawals == null) {
            withdrawals = withdrawStorage.load();
        }
        return withdrawals;
    }

    public void saveSigninResp(SigninResp sr) {
        signinResp = sr;
        SigninResp.writeToPref(context, signinResp);
    }

    public void updateUserMoney(UserMoney money) {
        userMoney = money;
        configStorage.saveUserMoney(money);
    }

    /**
     * Same in-place refill as updateDetails, applied to the withdrawal list and its store.
     */
    public synchronized void updateWithdrawals(WithdrawList wdl) {
        if (withdrawals == null) {
            withdrawals = new ArrayList();
        }
        withdrawals.clear();

        for (WithdrawList.JWithdraw wd : wdl) {
            withdrawals.add(wd);
        }

        withdrawStorage.save(wdl);
    }

    /**
     * Creates an empty SigninResp when none is cached or stored, then changes only the password
     * and writes the whole object back.
     */
    public void savePassword(String password) {
        if (getSigninResp() == null) {
            signinResp = new SigninResp();
        }
        signinResp.pwd = password;
        SigninResp.writeToPref(context, signinResp);
    }

    /**
     * Replaces username and password and resets dispatch to 0 before persisting.
     */
    public void saveCredentials(String account, String password) {
        if (getSigninResp() == null) {
            signinResp = new SigninResp();
        }
        signinResp.username = account;
        signinResp.pwd = password;
        signinResp.dispatch = 0;
        SigninResp.writeToPref(context, signinResp);
    }

    private static UserDataManager instance;

    /**
     * Created lazily on first call without locking; only the application context of the first
     * caller is kept.
     */
    public static UserDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataManager(context);
        }
        return instance;
    }

}
