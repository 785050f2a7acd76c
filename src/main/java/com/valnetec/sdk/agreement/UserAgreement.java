package com.valnetec.sdk.agreement;

/**
 * 注册用户协议（HTML）
 */
public class UserAgreement {
    public static final String agreementHtml = "<h3>用户注册协议</h3>"
            + "<p>1. 用户注册前请仔细阅读本协议，注册即表示同意本协议的全部内容。</p>"
            + "<p>2. 用户应妥善保管账号和密码，因用户保管不善造成的损失由用户自行承担。</p>"
            + "<p>3. 用户不得利用账号从事任何违法或侵害他人权益的行为。</p>"
            + "<p>4. 我们将依法保护用户的个人信息，未经用户同意不会向第三方提供。</p>";
}
