/*
 * Drives the account screens as a user would and checks both what the screens show and what the
 * test server then holds, read back by direct posts. Each test starts from a fresh phone number or
 * from the server's known account. Most tests log in through the server first, so only the step
 * under test goes through the UI. The helpers wrap the common steps: click waits for EasyHttp to
 * settle, follow launches the screen the app last started of a class, and myTab, myInfo and
 * settings walk the My tab to the screen a test needs.
 */
package com.norlenor.carservice.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.http.EasyConfig
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.norlenor.carservice.AppTest
import com.norlenor.carservice.R
import com.norlenor.carservice.constants.HttpConstants
import com.norlenor.carservice.ui.MainActivity
import com.norlenor.carservice.ui.common.ViewDocActivity
import com.norlenor.carservice.ui.my.MyCenterFragment
import com.norlenor.carservice.ui.my.login.LoginActivity
import com.norlenor.carservice.ui.my.setting.AboutActivity
import com.norlenor.carservice.ui.my.setting.AccountCancellationActivity
import com.norlenor.carservice.ui.my.setting.ChangeNickNameActivity
import com.norlenor.carservice.ui.my.setting.ChangePhoneActivity
import com.norlenor.carservice.ui.my.setting.ChangePswActivity
import com.norlenor.carservice.ui.my.setting.MyInfoActivity
import com.norlenor.carservice.ui.my.setting.SettingActivity
import com.norlenor.carservice.ui.my.setting.SettingPswActivity
import com.norlenor.carservice.ui.my.setting.SureCancellationActivity
import com.norlenor.carservice.util.FunUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.awt.image.BufferedImage
import java.nio.file.Files
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** Account jobs: log in, register, passwords, phone, profile, settings, log out, cancel account. */
class AccountTest : AppTest() {

    // ---- steps on screens ----

    private fun <T : Activity> follow(cls: Class<T>): T = launch(cls, startedOf(cls))

    /**
     * setText sends no key events, but the screen's TextWatchers still see the change, so enabling
     * rules react.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * After the click it waits until no EasyHttp call is running and the main looper has run the
     * answers, so the asserts that follow see the server's reply.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        settle()
    }

    /**
     * Returns the text of the latest toast, or null if none was shown. An earlier toast stays the
     * latest until a new one appears.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Taps the row that shows [text]: the nearest view around it that takes clicks. */
    private fun tapRow(root: View, text: String) {
        var v = showing(root, text) ?: throw AssertionError("no row \"$text\": " + texts(root))
        // Climbs from the label to the first ancestor with a click listener. If none has one, the
        // walk reaches the view root, whose parent is not a View, and the cast throws.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Returns the last shown dialog still showing that contains [id]; several dialogs may exist,
     * and the id picks the right one. It throws NoSuchElementException if none matches.
     */
    private fun dialogWith(id: Int) = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    /**
     * Reads the server's own record of the user, by default with the stored token, to check what a
     * screen actually saved.
     */
    private fun profile(token: String = FunUtils.getToken()) = post("user/get", token = token)

    /**
     * Returns the code the test server last sent to [phone], read back so the test can type it.
     */
    private fun code(phone: String) = server.lastSmsCode(phone)

    /** The app started on its My tab: the tab's view. */
    private fun myTab(): View {
        val main = launch(MainActivity::class.java)
        // Tapping clBar4 switches MainActivity to the My tab. Its fragment is then found by type.
        main.findViewById<View>(R.id.clBar4).performClick()
        settle()
        return main.supportFragmentManager.fragments.first { it is MyCenterFragment }.requireView()
    }

    /** My tab → header → personal info, once the summary has loaded. */
    private fun myInfo(my: View): MyInfoActivity {
        // Waits until name_tv is shown, taken as the sign that the summary has loaded, before
        // tapping the header.
        waitUntil { my.findViewById<View>(R.id.name_tv).isShown }
        my.findViewById<View>(R.id.header_layout).performClick()
        // settle lets the info screen's own profile request answer before rows are read.
        return follow(MyInfoActivity::class.java).also { settle() }
    }

    private fun settings(): SettingActivity {
        val my = myTab()
        // The settings row is at the end of the list. Scrolling there and running the clock 100 ms
        // gets it laid out, so tapRow can find it.
        my.findViewById<RecyclerView>(R.id.recyclerview).run { scrollToPosition(adapter!!.itemCount - 1) }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        tapRow(my, "设置")
        return follow(SettingActivity::class.java)
    }

    // ---- logging in ----

    @Test
    fun passwordLoginFromMyTabShowsTheSummary() {
        val my = myTab()
        // Logged out, the daily sign-in entry is hidden; the final assert expects it after login.
        assertFalse(my.findViewById<View>(R.id.sign_tv).isShown)
        my.findViewById<View>(R.id.header_layout).performClick()
        val login = follow(LoginActivity::class.java)
        // The server already holds this phone with password 123456 (used below), so 654321 is
        // refused and no token is stored.
        login.type(R.id.phone_et, "13800138000")
        login.type(R.id.psw_et, "654321")
        login.click(R.id.submit)
        assertEquals("密码错误", toast())
        assertFalse(FunUtils.isLogin())

        login.type(R.id.psw_et, "123456")
        login.click(R.id.submit)
        assertTrue(login.isFinishing)
        assertEquals("13800138000", FunUtils.getPhoneNum())
        // settle lets the My tab reload after the login screen closes. The name, balance and
        // counts expected are those the server holds for this account.
        settle()
        assertEquals(listOf("车主小王", "￥125.50", "2", "2"), listOf(R.id.name_tv, R.id.tvWalletValue, R.id.tvCarValue,
            R.id.tvMonthCardValue).map { my.findViewById<TextView>(it).text.toString() })
        assertTrue("daily sign-in", my.findViewById<View>(R.id.sign_tv).isShown)
    }

    @Test
    fun smsCodeRegistersThenSetsTheFirstPassword() {
        val my = myTab()
        my.findViewById<View>(R.id.tvCar).performClick()
        val login = follow(LoginActivity::class.java)
        // switch_tv turns the form into SMS-code login. Asking for a code with an empty phone
        // field gives a toast.
        login.click(R.id.switch_tv)
        login.click(R.id.get_code_tv)
        assertEquals("请输入手机号", toast())

        val phone = newPhone()
        login.type(R.id.phone_et, phone)
        login.click(R.id.get_code_tv)
        // Types a code certain to be wrong: if the real code is 123456 it types 654321, otherwise
        // 123456.
        login.type(R.id.code_et, if (code(phone) == "123456") "654321" else "123456")
        login.click(R.id.submit)
        assertEquals("验证码错误", toast())

        login.type(R.id.code_et, code(phone))
        login.click(R.id.submit)
        // A new phone is registered by its code, and the screen then asks for a first password.
        // The server confirms the account has none yet.
        assertTrue(shown(login, "设置密码"))
        assertEquals(false, profile().getAsJsonObject("data").get("hasPassword").asBoolean)
        login.type(R.id.psw_et, "secret7")
        login.click(R.id.submit)
        assertTrue(login.isFinishing)
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        // The password set on screen must work for a password login posted straight to the server.
        assertEquals(200, post("user/login/passwd", "phone" to phone, "passwd" to "secret7").get("code").asInt)
    }

    @Test
    fun forgottenPasswordIsResetByCode() {
        val phone = newPhone()
        // The account exists, but its token is cleared, so LoginActivity opens logged out.
        login(phone)
        FunUtils.clearToken()
        val login = launch(LoginActivity::class.java)
        login.click(R.id.forget_tv)
        assertTrue(shown(login, "忘记密码"))
        // A phone that was never registered gets no reset code.
        login.type(R.id.phone_et, newPhone())
        login.click(R.id.get_code_tv)
        assertEquals("该手机号尚未注册", toast())

        login.type(R.id.phone_et, phone)
        login.click(R.id.get_code_tv)
        login.type(R.id.code_et, code(phone))
        // fresh has 5 characters, below the 6 to 20 range; fresh88 below has 7 and is sent with
        // the same code.
        login.type(R.id.psw_et, "fresh")
        login.click(R.id.submit)
        assertEquals("密码长度为6-20位", toast())
        // the same code again, with the password corrected
        login.type(R.id.psw_et, "fresh88")
        login.click(R.id.submit)
        assertEquals("密码已重置，请登录", toast())
        // After the reset the screen returns to password login, where the new password then logs
        // in.
        assertTrue(shown(login, "密码登录"))
        login.type(R.id.psw_et, "fresh88")
        login.click(R.id.submit)
        assertTrue(login.isFinishing)
        assertTrue(FunUtils.isLogin())
    }

    // ---- personal info ----

    @Test
    fun avatarPickedFromTheGalleryIsUploaded() {
        login()
        // Storage access is granted first, so the gallery choice can start the picker for a
        // result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val info = myInfo(myTab())
        info.findViewById<View>(R.id.header_layout).performClick()
        tap(dialogWith(R.id.male).window!!.decorView, "从相册图库选择")
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(188, pick.requestCode)

        val file = Files.createTempFile("avatar", ".png").toFile()
        // Fills all 400 pixels of the 20x20 image, at column i % 20 and row i / 20, each with a
        // value derived from i.
        val picture = BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB).apply { for (i in 0 until 400) setRGB(i % 20, i / 20, i * 40503) }
        ImageIO.write(picture, "png", file)
        // The media is marked compressed, with both compressPath and realPath naming the PNG.
        val media = LocalMedia().apply { isCompressed = true; compressPath = file.path; realPath = file.path }
        // Delivers the selection list to the info screen under the picker's own intent and request
        // code, as the picture library would return it.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        settle()
        val image = profile().getAsJsonObject("data").get("image").asString
        // The server keeps the upload under a name ending in .png.
        assertTrue(image, image.endsWith(".png"))
    }

    @Test
    fun nicknameIsChanged() {
        login()
        val my = myTab()
        val info = myInfo(my)
        tapRow(info.window.decorView, "呢称")
        val edit = follow(ChangeNickNameActivity::class.java)
        edit.type(R.id.nick_et, "  ")
        // A nickname of only spaces must leave submit disabled.
        assertFalse(edit.findViewById<View>(R.id.submit).isEnabled)
        edit.type(R.id.nick_et, "新名字")
        edit.click(R.id.submit)
        assertTrue(edit.isFinishing)
        assertEquals("新名字", profile().getAsJsonObject("data").get("nickName").asString)
        // settle lets the My tab and info screen refresh after the editor closes. Reopening the
        // editor must then start from the new name.
        settle()
        assertEquals("新名字", my.findViewById<TextView>(R.id.name_tv).text.toString())
        assertTrue(shown(info, "新名字"))
        tapRow(info.window.decorView, "呢称")
        assertEquals("新名字", follow(ChangeNickNameActivity::class.java).findViewById<EditText>(R.id.nick_et).text.toString())
    }

    @Test
    fun genderIsSavedAndTheMyTabRefreshes() {
        val token = login()
        val my = myTab()
        val info = myInfo(my)
        // The new user has no car. One is bound straight through the server, so the My tab can
        // only show 1 if saving the gender made it reload.
        assertEquals("0", my.findViewById<TextView>(R.id.tvCarValue).text.toString())
        // The plate ends in the phone's last five digits, so test users with different phones bind
        // different plates.
        post("bindCar", "plate" to "粤Q" + FunUtils.getPhoneNum().takeLast(5), token = token)
        tapRow(info.window.decorView, "性别")
        tap(dialogWith(R.id.male).window!!.decorView, "男")
        settle()
        assertEquals("男", profile().getAsJsonObject("data").get("sex").asString)
        assertTrue(shown(info, "男"))
        assertEquals("1", my.findViewById<TextView>(R.id.tvCarValue).text.toString())
    }

    /** Scrolls a wheel to [value], as a swipe ends. */
    private fun spin(wheel: NumberPicker, value: Int) = ReflectionHelpers.callInstanceMethod<Unit>(wheel, "setValueInternal",
        ClassParameter.from(Int::class.javaPrimitiveType, value), ClassParameter.from(Boolean::class.javaPrimitiveType, true))

    @Test
    fun birthdayIsPickedOnWheelsThatStopAtToday() {
        login()
        val info = myInfo(myTab())
        tapRow(info.window.decorView, "生日")
        val dialog = dialogWith(R.id.calendar_limit_wheel)
        val wheel = dialog.findViewById<ViewGroup>(R.id.calendar_limit_wheel)
        // The wheel layout's first three children are the year, month and day pickers.
        val (year, month, day) = (0..2).map { wheel.getChildAt(it) as NumberPicker }
        val today = Calendar.getInstance()
        // The maximum year and month are today's. Calendar.MONTH counts from 0, hence the + 1.
        assertEquals(today.get(Calendar.YEAR), year.maxValue)
        assertEquals(today.get(Calendar.MONTH) + 1, month.maxValue)
        spin(year, 1996)
        spin(month, 2)
        // 1996 is a leap year, so February offers 29 days once the year and month are set.
        assertEquals(29, day.maxValue)
        spin(day, 9)
        dialog.findViewById<View>(R.id.confirm_tv).performClick()
        settle()
        // The server stores the date zero-padded: 1996, 2, 9 becomes 1996-02-09.
        assertEquals("1996-02-09", profile().getAsJsonObject("data").get("birthday").asString)
        assertTrue(shown(info, "1996-02-09"))
    }

    // ---- password and phone ----

    @Test
    fun passwordIsSetWhenTheAccountHasNone() {
        val phone = newPhone()
        login(phone)
        val info = myInfo(myTab())
        // A new user has no password, so info shows a set-password row. After setting one, that
        // row turns into change password.
        tapRow(info.window.decorView, "请尽快设置密码")
        val set = follow(SettingPswActivity::class.java)
        set.click(R.id.get_code_tv)
        set.type(R.id.code_et, code(phone))
        set.type(R.id.psw_et, "first99")
        set.click(R.id.submit)
        assertTrue(set.isFinishing)
        settle()
        assertTrue(shown(info, "修改密码"))
        assertEquals(200, post("user/login/passwd", "phone" to phone, "passwd" to "first99").get("code").asInt)
    }

    @Test
    fun passwordIsChangedOnlyWithTheOldOne() {
        val phone = newPhone()
        // The password is set through the server with the fresh token before any screen opens, so
        // info shows the change-password row.
        post("user/reg/passwd", "phone" to phone, "password" to "old123", token = login(phone))
        val info = myInfo(myTab())
        tapRow(info.window.decorView, "修改密码")
        val change = follow(ChangePswActivity::class.java)
        // old124 differs from the real old123 by one character and must be refused.
        change.type(R.id.old_psw_et, "old124")
        change.type(R.id.new_psw_et, "new456")
        change.click(R.id.submit)
        assertEquals("原密码错误", toast())
        change.type(R.id.old_psw_et, "old123")
        change.click(R.id.submit)
        assertTrue(change.isFinishing)
        assertEquals(200, post("user/login/passwd", "phone" to phone, "passwd" to "new456").get("code").asInt)
    }

    @Test
    fun phoneIsChangedAfterBothCodes() {
        val phone = newPhone()
        login(phone)
        val info = myInfo(myTab())
        tapRow(info.window.decorView, phone)
        val change = follow(ChangePhoneActivity::class.java)
        // The first code goes to the current phone. Only once it is accepted does the new-phone
        // field appear.
        change.click(R.id.get_code_tv)
        change.type(R.id.code_et, code(phone))
        change.click(R.id.submit)
        assertTrue(change.findViewById<View>(R.id.new_phone_et).isShown)

        // 13800138000 is already registered, so it gets no code. A fresh number is used next.
        change.type(R.id.new_phone_et, "13800138000")
        change.click(R.id.get_code_tv)
        assertEquals("该手机号已被注册", toast())
        val newPhone = newPhone()
        change.type(R.id.new_phone_et, newPhone)
        change.click(R.id.get_code_tv)
        change.type(R.id.code_et, code(newPhone))
        change.click(R.id.submit)
        assertTrue(change.isFinishing)
        // Both the stored phone and the server's record must follow the change. settle then lets
        // info reload to show it.
        assertEquals(newPhone, FunUtils.getPhoneNum())
        assertEquals(newPhone, profile().getAsJsonObject("data").get("phone").asString)
        settle()
        assertTrue(shown(info, newPhone))
    }

    // ---- settings ----

    @Test
    fun logoutDropsTheTokenAndShowsLogin() {
        val token = login()
        settings().click(R.id.logout_tv)
        assertFalse(FunUtils.isLogin())
        // Logout must also drop the X-Token header that EasyConfig adds to requests, not only the
        // stored token.
        assertFalse(EasyConfig.getInstance().headers.containsKey("X-Token"))
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        // The server then refuses the old token with 401.
        assertEquals(401, profile(token).get("code").asInt)
    }

    @Test
    fun aboutShowsTheVersionAndOpensTermsAndPrivacy() {
        login()
        settings().click(R.id.about_tv)
        val about = follow(AboutActivity::class.java)
        assertTrue(shown(about, "版本：1.0.0"))
        about.click(R.id.tips2)
        // tips2's target is only read from the started intent. tips1's is launched as
        // ViewDocActivity and its url extra is checked.
        assertEquals(HttpConstants.H5_URL_SERVICE, nextStarted()!!.getStringExtra("url"))
        about.click(R.id.tips1)
        assertEquals(HttpConstants.H5_URL_PROT, follow(ViewDocActivity::class.java).intent.getStringExtra("url"))
    }

    @Test
    fun accountIsCancelledOnlyAfterAgreeingAndConfirming() {
        val phone = newPhone()
        login(phone)
        settings().click(R.id.cancel_tv)
        val cancel = follow(AccountCancellationActivity::class.java)
        // The phone is shown masked as the first three digits, four stars and the last four, e.g.
        // 13900000001 as 139****0001.
        assertTrue(shown(cancel, phone.take(3) + "****" + phone.takeLast(4)))
        // Confirming before checkTv ticks the agreement is refused with a toast.
        cancel.click(R.id.btn_sure)
        assertEquals("请先阅读并同意《账户注销协议》", toast())
        cancel.click(R.id.checkTv)
        cancel.click(R.id.btn_sure)
        val sure = follow(SureCancellationActivity::class.java)
        sure.click(R.id.ok_btn)
        // The final confirmation is the dialog that holds btn_details.
        dialogWith(R.id.btn_details).findViewById<View>(R.id.btn_details).performClick()
        settle()
        assertEquals("你已注销当前账号！", toast())
        assertFalse(FunUtils.isLogin())
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        // The server no longer knows the phone: a reset-code request answers that it is not
        // registered.
        assertEquals("该手机号尚未注册", post("user/find/verCode", "phone" to phone).get("msg").asString)
    }
}
