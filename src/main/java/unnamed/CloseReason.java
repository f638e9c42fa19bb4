/*
 * Lists the close outcomes of login, logout and registration flows, each paired with an integer
 * code from 0 to 6 that fromCode maps back.
 */
package unnamed;

public enum CloseReason {

	/* 登录成功 */
	CLOSE_LOGIN_SUCESS(0),
	/* 登录失败 */
	CLOSE_LOGIN_FAILD(1),
	/* 取消登陆 */
	CLOSE_LOGIN_CANCEL(2),
	CLOSE_LOGIN_PRESS_BACK(3),
	/* 注销 */
	CLOSE_LOGOUT_SUCESS(4),
	CLOSE_LOGOUT_CANCEL(5),
	/* 注册成功 */
	CLOSE_REGISTER_SUCESS(6);

	private int code;

	private CloseReason(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	/**
	 * Codes outside 0..6, such as -1 or 7, map to CLOSE_LOGIN_CANCEL, the same result as code 2.
	 */
	public static CloseReason fromCode(int code) {
		CloseReason type = CLOSE_LOGIN_CANCEL;
		switch (code) {
		case 0:
			type = CLOSE_LOGIN_SUCESS;
			break;
		case 1:
			type = CLOSE_LOGIN_FAILD;
			break;
		case 2:
			type = CLOSE_LOGIN_CANCEL;
			break;
		case 3:
			type = CLOSE_LOGIN_PRESS_BACK;
			break;
		case 4:
			type = CLOSE_LOGOUT_SUCESS;
			break;
		case 5:
			type = CLOSE_LOGOUT_CANCEL;
			break;
		case 6:
			type = CLOSE_REGISTER_SUCESS;
			break;
		default:
			type = CLOSE_LOGIN_CANCEL;
		}
		return type;
	}

}
