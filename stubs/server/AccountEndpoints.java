package server;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import static server.ServerState.num;
import static server.ServerState.str;

/**
 * Endpoints of com.dallavan.account: accounts kept in the users table (passwords as the MD5 hex the
 * app sends), logins opening token/sn sessions, SMS-code checks, password, mobile and deletion.
 */
public class AccountEndpoints implements Endpoints {
    /** Wrong passwords in a row after which password login is refused (-501) until a code login or reset. */
    static final int MAX_PWD_ERRORS = 5;

    @Override
    public void register(HospitalServer s) {
        ServerState st = s.state();

        // LoginActivity {username, password, orgid}: LoginUserVo with token and sn
        s.on("login", r -> {
            JsonObject user = existing(st, r.need("username"));
            int errors = (int) num(user, "pwdErrors");
            if (errors >= MAX_PWD_ERRORS) throw new ApiError(-501, "密码错误次数过多，请使用验证码登录或找回密码");
            if (!str(user, "password").equalsIgnoreCase(r.need("password"))) {
                user.addProperty("pwdErrors", ++errors);
                if (errors >= MAX_PWD_ERRORS) throw new ApiError(-501, "密码错误次数过多，请使用验证码登录或找回密码");
                throw new ApiError(-100, "密码错误，还可尝试" + (MAX_PWD_ERRORS - errors) + "次");
            }
            return login(st, user);
        });
        // LoginActivity {mobile, code, orgid}
        s.on("phonecodelogin", r -> {
            JsonObject user = existing(st, r.need("mobile"));
            checkCode(st, r.str("mobile"), r.need("code"));
            return login(st, user);
        });

        // RegisterActivity {mobile, password, code}
        s.on("register", r -> {
            String mobile = mobile(r.need("mobile"));
            if (st.userByMobile(mobile) != null) throw new ApiError("该手机号已注册");
            String pwd = r.need("password");
            checkCode(st, mobile, r.need("code"));
            JsonObject defaults = st.table("registerDefaults").get(0);
            JsonObject user = new JsonObject();
            user.addProperty("id", st.nextId("users"));
            user.addProperty("mobile", mobile);
            user.addProperty("password", pwd);
            for (String k : new String[]{"realname", "birthdate", "cardtype", "idcard", "header"}) user.addProperty(k, "");
            user.addProperty("sexcode", 0);
            user.addProperty("hospitalCode", str(defaults, "hospitalCode"));
            user.addProperty("title", str(defaults, "title"));
            user.addProperty("certificationValidityPeriod", "0");
            user.addProperty("pwdRemind", false);
            st.table("users").add(user);
            return Reply.ok(null, "注册成功");
        });

        // ForgetPwdActivity {mobile, password, code}
        s.on("findpsw/modifypwd", r -> {
            JsonObject user = existing(st, r.need("mobile"));
            String pwd = r.need("password");
            checkCode(st, r.str("mobile"), r.need("code"));
            setPassword(user, pwd);
            return Reply.ok(null, "密码重置成功");
        });

        // ModifyPwdActivity {oldpwd, newpwd}
        s.on("auth/ainfo/modifypassword", r -> {
            JsonObject user = r.user();
            if (!str(user, "password").equalsIgnoreCase(r.need("oldpwd"))) throw new ApiError("原密码错误");
            setPassword(user, r.need("newpwd"));
            return Reply.ok(null, "修改成功");
        });

        // ModifyMobileActivity step 2, by SMS code to the number on file {mobile, code}
        s.on("auth/ainfo/verify/mobile", r -> {
            JsonObject user = r.user();
            if (!str(user, "mobile").equals(r.need("mobile"))) throw new ApiError("手机号与当前账号不一致");
            checkCode(st, r.str("mobile"), r.need("code"));
            user.addProperty("mobileVerified", true);
            return Reply.ok(null, "验证成功");
        });
        // ModifyMobileActivity step 2, by the ID number of the account {mobile, idcard}
        s.on("findpsw/checkcard", r -> {
            JsonObject user = existing(st, r.need("mobile"));
            String idcard = r.need("idcard");
            if (str(user, "idcard").isEmpty() || !str(user, "idcard").equalsIgnoreCase(idcard)) throw new ApiError("证件号码与账号不一致");
            user.addProperty("mobileVerified", true);
            return Reply.ok(null, "验证成功");
        });
        // ModifyMobileActivity step 3 {mobile (the new one), code}: all sessions of the user end
        s.on("auth/ainfo/modify/mobile", r -> {
            JsonObject user = r.user();
            if (!"true".equals(str(user, "mobileVerified"))) throw new ApiError("请先验证原手机号");
            String mobile = mobile(r.need("mobile"));
            if (st.userByMobile(mobile) != null) throw new ApiError("该手机号已注册");
            checkCode(st, mobile, r.need("code"));
            user.addProperty("mobile", mobile);
            user.remove("mobileVerified");
            endSessions(st, user);
            return Reply.ok(null, "修改成功");
        });

        // AccountLogOffActivity {phoneCode, reasonsForCancellation}: the account is removed
        s.on("auth/ainfo/cancellationAccount", r -> {
            JsonObject user = r.user();
            String reason = r.need("reasonsForCancellation");
            checkCode(st, str(user, "mobile"), r.need("phoneCode"));
            st.table("users").remove(user);
            endSessions(st, user);
            JsonObject record = new JsonObject();
            record.addProperty("uid", (int) num(user, "id"));
            record.addProperty("mobile", str(user, "mobile"));
            record.addProperty("reason", reason);
            record.addProperty("time", LocalDateTime.now().toString());
            st.table("cancelledAccounts").add(record);
            return Reply.ok(null, "注销成功");
        });
    }

    /** The logged-in user as LoginUserVo, with the new session's token and sn. */
    private static JsonObject login(ServerState st, JsonObject user) {
        user.addProperty("pwdErrors", 0);
        ServerState.Session session = st.login(user);
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.addProperty("token", session.token);
        out.addProperty("sn", session.sn);
        return out;
    }

    private static JsonObject existing(ServerState st, String mobile) {
        JsonObject user = st.userByMobile(mobile);
        if (user == null) throw new ApiError("该手机号未注册");
        return user;
    }

    private static String mobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new ApiError("手机号码格式不正确");
        return mobile;
    }

    private static void checkCode(ServerState st, String mobile, String code) {
        if (!st.checkSms(mobile, code)) throw new ApiError("验证码错误或已过期");
    }

    private static void setPassword(JsonObject user, String md5) {
        user.addProperty("password", md5);
        user.addProperty("pwdErrors", 0);
        user.addProperty("pwdRemind", false);
    }

    private static void endSessions(ServerState st, JsonObject user) {
        st.sessions.values().removeIf(s -> s.userId == (int) num(user, "id"));
    }
}
