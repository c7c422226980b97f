package standin;

import java.util.UUID;

/**
 * STAND-IN for WeChat sign-in, which cannot run here (no WeChat app, no WeChat account). It answers
 * at once with the profile that WeChat would give the app: openid, nickname and avatar. They come
 * from the settings "sais.signin.openid", "sais.signin.nickname" and "sais.signin.avatar"; without
 * an openid setting every sign-in is a new WeChat user.
 */
public class WeChatSignIn {
    public final String openid;
    public final String nickname;
    public final String avatar;

    private WeChatSignIn(String openid, String nickname, String avatar) {
        this.openid = openid;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public static WeChatSignIn signIn() {
        return new WeChatSignIn(
                System.getProperty("sais.signin.openid", "o" + UUID.randomUUID().toString().replace("-", "")),
                System.getProperty("sais.signin.nickname", "微信用户"),
                System.getProperty("sais.signin.avatar", ""));
    }
}
