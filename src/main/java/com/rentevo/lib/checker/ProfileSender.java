/*
 * Runs one network exchange per execution on a background thread, chosen by the first string
 * argument: "0" foreground authentication, "1" SMS agreement, "2" silent background
 * authentication, "3" push registration and "4" push unregistration. init gathers device, game and
 * storage details into fields and picks the server host and port. setRegId must also run before
 * task "3" so the registration id and Android id are filled. Each task opens a socket, builds a
 * packet with PacketWriter, frames and writes it, then blocks reading the reply through
 * PacketReader before the socket is closed. Reply fields land in ackValue, isSms, forceKill and
 * exceptionMessage, and profileState records which path ran, so onPostExecute on the UI thread can
 * turn them into EventDispatcher events.
 */
package com.rentevo.lib.checker;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.rentevo.lib.data.C2dmSettings;
import com.rentevo.lib.data.EventDispatcher;
import com.rentevo.lib.util.ByteEncoder;
import com.rentevo.lib.device.DebugLog;
import com.rentevo.lib.downloader.DownloadState;
import com.rentevo.lib.news.HostResolver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Locale;

/**
 * Raw AsyncTask whose result is always null. An AsyncTask instance can be executed only once, so
 * each exchange needs a new ProfileSender with init called again.
 */
public final class ProfileSender extends AsyncTask {
	/**
	 * Exception-message request id and its reply id; readPacket matches the reply id against the
	 * first short of a received packet.
	 */
	private final int AU_CS_GET_EXCEPTION_MESSAGE = 1280;
	private final int AU_SC_GET_EXCEPTION_MESSAGE = 1281;

	/**
	 * Push command ids. readC2dmPacket accepts either 7005 or 7011 as the reply, and the
	 * unregistration path waits for one of those same two.
	 */
	private final int C2DM_CS_REG_REGISTRATION = 7004;
	private final int C2DM_SC_REG_REGISTRATION = 7005;
	private final int C2DM_CS_REG_UNREGISTRATION = 7010;
	private final int C2DM_CS_REG_REGISTRATION_V2 = 7011;

	/**
	 * Field widths in bytes, passed to writeFixedString and readString; AD_OS_VER is also reused
	 * as the width of the language and locale fields.
	 */
	private final int USERDATA_PHONENUM_S = 64;
	private final int USERDATA_UUID_S = 64;
	private final int AD_PHONE_MODEL = 30;
	private final int AD_OS_VER = 10;
	private final int GAME_VERSION = 10;
	private final int GMT_DATA = 20;
	private final int RESERVE_SIZE = 20;
	private final int SMS_NUMBER = 12;
	private final int EXCEP_MSG_SIZE = 504;
	private final int C2DM_DEVICE_ID_SIZE = 16;

	/**
	 * Authentication and SMS-agreement request ids and their replies, checked by readPacket.
	 */
	private final int AU_CS_AUTHENTICATION = 276;
	private final int AU_SC_AUTHENTICATION = 277;
	private final int AU_CS_SMS_AGREE_V3 = 514;
	private final int AU_SC_SMS_AGREE_V3 = 515;

	/**
	 * SharedPreferences file that saveProfileStatus writes the profiled flag, version, rooting
	 * state and carrier into.
	 */
	private final String SETTING_FILE_NAME = "MyPrefsFile";

	/**
	 * Values stored in errorCode and mapped by showErrorMessage to a user message; any other
	 * value, including the initial 0, yields an empty message.
	 */
	private final int ERROR_NORMAL = -1;// 일반에러
	private final int ERROR_NETWORK = -2;// 네트워크 연결 에러
	private final int ERROR_SOCKET_TIMEOUT = -999;// 소켓 타임 아웃
	private final int ERROR_NETWORK_ENV = -99;// 네트워크 환경 에러
	private final int ERROR_UNKNOWN = -9999;// 알수 업는에러

	/**
	 * serverHost and port serve tasks "0" to "2", while c2dmHost with c2dmPort serves tasks "3"
	 * and "4"; the hosts and port are set only in init.
	 */
	private String serverHost;
	private String c2dmHost;
	private int port;
	private int c2dmPort = 33444;// C2DM 서버 포트

	/**
	 * Static, so one buffer is shared by every instance; the send methods null it before flushing
	 * and the flush methods null it after writing.
	 */
	private static byte[] buffer;
	private Context context;
	/**
	 * The open methods connect only while socket is null, so closeConnection must null it for a
	 * later open to dial again.
	 */
	private Socket socket;
	private DataOutputStream outputStream;// 출력 스트림
	private DataInputStream inputStream;// 입력 스트림
	private String phoneNumber;
	private String phoneModel;// 제조사 정보
	/**
	 * Replaced in init by DebugLog.getOsVersion(); this SDK-based value remains only if init is
	 * never called.
	 */
	private String osVersion = "AD OS_" + Build.VERSION.SDK_INT;// 운영체제 정보
	private String appVer;
	private String locale;
	private String language;
	private String carrier;
	private String gmt;
	private String deviceId;
	private String uuid;
	private String adId;
	private String reserved;
	/**
	 * Non-null default, so the push send methods proceed until setRegId supplies the real id.
	 */
	private String regId = "NONE";
	private byte saleCd;
	private byte acceptTerms;
	private byte company;
	private byte isRooting = 0;
	/**
	 * Filled by readPacket from an exception-message reply and passed with event 10 or 11 in
	 * onPostExecute.
	 */
	private String exceptionMessage;
	private byte forceKill;
	private int gid;
	/**
	 * Written on the background thread and read by showErrorMessage; onPostExecute does not
	 * consult it.
	 */
	private int errorCode;
	/**
	 * Last reply code: a signed byte from authentication and exception replies, a short from push
	 * replies. onPostExecute branches on its sign.
	 */
	private int ackValue;
	/**
	 * Byte 3 of a positive authentication reply; 0 leads to event 14 in onPostExecute, anything
	 * else to event 18.
	 */
	private int isSms;
	private int profileState = -1; // stays -1 for the push registration tasks ("3", "4")
	/**
	 * pw is recreated for every request and pr is replaced for every packet read.
	 */
	private PacketWriter pw;
	private PacketReader pr;

	public ProfileSender() {
		socket = null;
		Handler handler = new Handler();
	}

	/**
	 * Must run before execute: every send method reads the fields set here, and
	 * sendPutRegistration dereferences phoneNumber, uuid, phoneModel and similar fields without
	 * null checks. It can also show a Toast, so it must be called on a thread with a Looper,
	 * normally the UI thread.
	 */
	public final void init(Context context) {

		this.context = context;

		this.phoneNumber = DebugLog.getPhoneNumber(context);
		this.uuid = DebugLog.getUniqueId(context);
		this.deviceId = DebugLog.getDeviceId(context);
		this.carrier = DebugLog.getNetworkOperator(context);

		this.gmt = DebugLog.getTimeZoneName();
		this.language = DebugLog.getLocaleOrDefault();
		this.phoneModel = DebugLog.getDeviceModel();
		this.osVersion = DebugLog.getOsVersion();

		this.gid = GameSettings.getGameId();
		this.company = GameSettings.getCompany();
		this.saleCd = GameSettings.getSaleCode();
		this.appVer = GameSettings.getAppVersion();
		this.isRooting = GameSettings.getRootingState();

		// With the skip-terms option set, the accepted-terms byte sent to the server is always 0
		// regardless of stored consent.
		if (!GameSettings.hasOption(GameSettings.OPTION_SKIP_TERMS)) {
			this.acceptTerms = (byte) GameSettings.getAcceptTerms(context);
		} else {
			this.acceptTerms = 0;
		}
		// The locale field is always sent as the string "0".
		this.locale = "0";

		// 디바이스 저장소 사용가능 여부 및 용량 설정 (MB 단위)
		boolean isEnabled = false;

		// Bytes become whole megabytes by dividing by 1048576 and truncating; for example
		// 3,221,225,472 bytes gives 3072.
		int intTotal = (int) (DownloadState.getInstance().getTotalSize() / 1048576.0f);

		int intUsed = (int) (DownloadState.getInstance().getUsedSize() / 1048576.0f);

		if (DownloadState.getInstance().isStorageAvailable())
			isEnabled = true;

		// 결과 조합.(사용가능:1, 불가능:0 / 사용용량 / 전체용량)
		if (isEnabled)
			this.reserved = "1-" + intUsed + "/" + intTotal;
		else
			this.reserved = "0-" + intUsed + "/" + intTotal;

		// 버전 정보 추가
		String verString = "v2.1.4".replace(".", "");
		// Worked example: storage available with 512 MB used of 2048 MB gives "1-512/2048", then
		// "1-512/2048/v214" once the dotless version is appended; it is sent in the 20-byte
		// RESERVE_SIZE field.
		this.reserved = this.reserved + "/" + verString;

		// Test and live differ only in the hosts chosen and the warning Toast. For a given server
		// type both use the same port table: type 0 maps company 1, 2, 3 to 26384, 26382, 26383
		// and any other company to 26381; other types map to 11044, 11042, 11043 and 11041.
		if (GameSettings.isTestServer()) {
			if (GameSettings.getServerType() == 0) {
				this.serverHost = HostResolver.getHost(GameSettings.TEST_SERVER_HOST);
				switch (GameSettings.getCompany()) {
				case 1:
					this.port = 26384;
					break;
				case 2:
					this.port = 26382;
					break;
				case 3:
					this.port = 26383;
					break;
				default:
					this.port = 26381;
					break;
				}
			} else {
				this.serverHost = HostResolver.getHost(GameSettings.TEST_SERVER_HOST_ALT);
				switch (GameSettings.getCompany()) {
				case 1:
					this.port = 11044;
					break;
				case 2:
					this.port = 11042;
					break;
				case 3:
					this.port = 11043;
					break;
				default:
					this.port = 11041;
					break;
				}
			}

			this.c2dmHost = HostResolver.getHost(GameSettings.TEST_C2DM_HOST);

			// A long Toast near the top of the screen warns that a test server is in use; market 1
			// gets its own wording.
			@SuppressWarnings("static-access")
			Toast warningToast = Toast
					.makeText(
							context,
							GameSettings.getMarket() == 1 ? "!!Warning!!\n Only For Naver Line\nIT IS TEST SERVER!!"
									: "!!Warning!!\n IT IS TEST SERVER!!",
							Toast.LENGTH_LONG);
			warningToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					150);
			warningToast.show();
		} else {
			if (GameSettings.getServerType() == 0) {
				this.serverHost = HostResolver.getHost(GameSettings.LIVE_SERVER_HOST);
			} else {
				this.serverHost = HostResolver.getHost(GameSettings.LIVE_SERVER_HOST_ALT);
			}
			this.c2dmHost = HostResolver.getHost(GameSettings.LIVE_C2DM_HOST);

			if (GameSettings.getServerType() == 0) {
				switch (GameSettings.getCompany()) {
				case 1:
					this.port = 26384;
					break;
				case 2:
					this.port = 26382;
					break;
				case 3:
					this.port = 26383;
					break;
				default:
					this.port = 26381;
					break;
				}
			} else {
				switch (GameSettings.getCompany()) {
				case 1:
					this.port = 11044;
					break;
				case 2:
					this.port = 11042;
					break;
				case 3:
					this.port = 11043;
					break;
				default:
					this.port = 11041;
					break;
				}
			}
		}
	}

	/**
	 * Stores the push registration id and refreshes the identifiers sent by sendPutRegistration.
	 * This is the only place adId is set, so task "3" needs this call before execute or
	 * adId.getBytes() throws and the task ends with ERROR_UNKNOWN. Passing null makes both push
	 * send methods return false without sending anything.
	 */
	public final void setRegId(Context context, String _regiId) {
		this.regId = _regiId;
		this.deviceId = DebugLog.getDeviceId(context);
		this.uuid = DebugLog.getUniqueId(context);
		this.language = DebugLog.getLocaleOrDefault();
		this.adId = DebugLog.getAndroidId(context);
		this.gmt = DebugLog.getTimeZoneName();
	}

	/**
	 * Event 6 is dispatched first for every task, then the connectivity check decides whether any
	 * socket is opened. Each branch sets profileState only after its connection succeeds, so a
	 * failed connect leaves it at -1 and onPostExecute does nothing beyond event 7.
	 */
	@Override
	protected final Object doInBackground(Object... params) {

		DebugLog.log("=========================");
		DebugLog.log("|Start doInBackground() ");
		DebugLog.log("=========================");

		EventDispatcher.getInstance().dispatch(6, null, 0);// 이벤트 전달.

		// 네트워크 환경설정 체크
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMan.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, hence the null check
		// before isConnected; netType then stays -1, which every branch treats as no network.
		boolean isNetAvail = activeNetwork != null
				&& activeNetwork.isConnected();

		int netType = -1;
		if (isNetAvail)
			netType = activeNetwork.getType(); // 0:Mobile, 1:Wifi, 6:Wimax

		DebugLog.log("=========================");
		DebugLog.log("|isNetAvailable ");
		DebugLog.log("|netType = " + netType);
		DebugLog.log("=========================");

		// Only the first argument is read. The cast requires the argument array itself to be a
		// String[], and an empty array throws ArrayIndexOutOfBoundsException. Unknown codes run no
		// branch and the method returns null.
		String[] obj = (String[]) params;
		if (obj[0].equals("0")) {
			// 이벤트 전달 : 인증시작.
			EventDispatcher.getInstance().dispatch(13, null, 0);// 이벤트 전달.

			// When usesExternalAuth is true no connection is made and profileState stays -1, so
			// onPostExecute only dispatches event 7.
			if (!GameSettings.usesExternalAuth(context)) {
				if (netType >= 0) { // Check Network Availble
					// closeConnection runs whether or not the open succeeded, releasing any
					// streams left by the send.
					if (openConnection()) {
						profileState = 0;
						sendPutProfile();
					}
					closeConnection();
				} else {
					// No connection is attempted; the error is shown at once and profileState
					// stays -1.
					errorCode = ERROR_NETWORK_ENV;
					showErrorMessage();
				}
			}
		} else if (obj[0].equals("1")) {
			DebugLog.log("=========================");
			DebugLog.log("|SMS Agree ");
			DebugLog.log("=========================");
			// 이벤트 전달.

			EventDispatcher.getInstance().dispatch(15, null, 0);

			if (netType >= 0) { // Check Network Availble
				if (openConnection()) {
					profileState = 1;
					sendSmsAgree();
				}
				closeConnection();

			} else {
				errorCode = ERROR_NETWORK_ENV;
				showErrorMessage();
			}
		}

		// These are separate if checks, but the codes are distinct strings, so at most one branch
		// runs.
		if (obj[0].equals("2")) {
			DebugLog.log("=========================");
			DebugLog.log("|TYPE_AUTHENTICATION_BACKGROUND ");
			DebugLog.log("=========================");
			// 이벤트 전달
			EventDispatcher.getInstance().dispatch(7, null, 0);
			EventDispatcher.getInstance().dispatch(13, null, 0);

			if (!GameSettings.usesExternalAuth(context)) {
				// 백그라운드 로딩시 TCP소켓연결

				if (netType >= 0) { // Check Network Availble
					// openConnectionBack reports nothing on failure, so a failed background
					// connect is silent apart from the stack trace.
					if (openConnectionBack()) {
						profileState = 2;
						sendPutProfileBackground();
					}
					closeConnection();
				} else {
					errorCode = ERROR_NETWORK_ENV;
					showErrorMessage();
				}
			}
		}

		// Push tasks leave profileState at -1, so onPostExecute reacts to them only with event 7;
		// their outcome is reported through events 52 and 53 from the send methods instead.
		if (obj[0].equals("3")) {
			DebugLog.log("=========================");
			DebugLog.log("|C2DM ProfielSender TYPE_C2DM_REGISTER_BACKGROUND ");
			DebugLog.log("=========================");
			if (netType >= 0) { // Check Network Availble
				if (openC2dmConnection()) {
					sendPutRegistration();
				}
				closeConnection();
			} else {
				// 백그라운드에서 진행하므로 에러 메세지는 띄우지 않음
				errorCode = ERROR_NETWORK_ENV;
			}
		}

		if (obj[0].equals("4")) {
			DebugLog.log("=========================");
			DebugLog.log("|C2DM ProfielSender TYPE_C2DM_UNREGISTER_BACKGROUND ");
			DebugLog.log("=========================");
			if (netType >= 0) { // Check Network Availble
				if (openC2dmConnection()) {
					sendPutUnRegistration();
				}
				closeConnection();
			} else {
				// 백그라운드에서 진행하므로 에러 메세지는 띄우지 않음
				errorCode = ERROR_NETWORK_ENV;
			}
		}

		DebugLog.log("=========================");
		DebugLog.log("|End doInBackground() ");
		DebugLog.log("=========================");

		return null;
	}

	/**
	 * Runs on the UI thread after doInBackground and turns the stored reply fields into events.
	 * State 0 with a positive ack sends 14 when isSms is 0, otherwise 18. State 1 always sends 18.
	 * State 3 sends 11 or 10 with the server's message depending on forceKill, or 12 with a fixed
	 * message when ackValue is not positive. States -1 and 2, and state 0 with a non-positive ack,
	 * add nothing beyond event 7.
	 */
	@Override
	protected final void onPostExecute(Object result) {

		DebugLog.log("[ProfileData][DEBUG] onPostExecute ###################");
		DebugLog.log("profileState " + profileState);
		DebugLog.log("ack_value " + ackValue);

		EventDispatcher.getInstance().dispatch(7, null, 0);// 이벤트 전달.

		if (profileState == 0) {
			if (ackValue > 0) {
				// The skip-SMS option forces isSms to -1, which routes to event 18 whatever the
				// server sent.
				if (GameSettings.hasOption(GameSettings.OPTION_SKIP_SMS))
					isSms = -1;

				if (isSms == 0) {
					EventDispatcher.getInstance().dispatch(14, null, 0);// 이벤트 전달.
				} else {
					EventDispatcher.getInstance().dispatch(18, null, 0);// 이벤트 전달.
					return;
				}
			}
		}

		else if (profileState == 1) {
			// 이벤트 전달 : 동의시작 응답 받음
			EventDispatcher.getInstance().dispatch(18, null, 0);// 이벤트 전달.
			return;
		}

		else if (profileState == 3) {
			DebugLog.log("+-------------------------------");
			DebugLog.log("| onPostExecute\t\tprofileState==3 ");
			DebugLog.log("| ack_value\t\t " + ackValue);
			DebugLog.log("| force_kill\t " + forceKill);
			DebugLog.log("+-------------------------------");

			if (ackValue > 0) {
				if (forceKill == 0) { //0 : not force kill
					EventDispatcher.getInstance().dispatch(11, exceptionMessage, 0);// 이벤트 전달.
				} else { // force kill
					EventDispatcher.getInstance().dispatch(10, exceptionMessage, 0);// 이벤트 전달.
					return;
				}
			} else {
				EventDispatcher.getInstance().dispatch(12,
						"\uC778\uC99D\uC5D0\uB7EC \uBC1C\uC0DD\n"
								+ "\uB2E4\uC74C\uC5D0 \uC2DC\uB3C4\uD558\uC138\uC694",
						0);// 이벤트 전달.
				return;
			}
		} 
	}

	/*
	 * TCP connect
	 */
	private boolean openConnection() {

		// Connects to serverHost:port only when no socket is open, returning true if one already
		// exists; the host name passes through GameSettings.resolveHost before the DNS lookup. On
		// any failure the partial connection is closed, errorCode is set to the timeout or unknown
		// value, the message is shown and false is returned.
		boolean ret = true;
		if (socket == null) {
			try {
				DebugLog.log("=========================");
				DebugLog.log("|openTCPConnection ");
				DebugLog.log("=========================");

				InetAddress ip = InetAddress.getByName(GameSettings
						.resolveHost(this.serverHost));

				this.socket = new Socket(ip, port);
				// setSoTimeout bounds each later blocking read to 50 seconds; a read that waits
				// longer throws SocketTimeoutException inside readPacket.
				this.socket.setSoTimeout(50 * 1000); // 50초 timeout 설정

				if (this.socket != null) {
					DebugLog.log("[ProfileData][DEBUG] openTCPConnection Connected");
				} else {
					ret = false;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				closeConnection();
				this.errorCode = ERROR_SOCKET_TIMEOUT;// 소켓 타임 아웃
				showErrorMessage();
				DebugLog.log("[ProfileData][DEBUG] SocketTimeout openTCPConnection Failed");
				ret = false;
			} catch (Exception e) {
				e.printStackTrace();
				closeConnection(); // 소켓 망가지니까 try-catch로 묶을수 없어서 예외처리해줌.
				this.errorCode = ERROR_UNKNOWN;// 모오르는 에러
				showErrorMessage();
				DebugLog.log("[ProfileData][DEBUG] Exception openTCPConnection Failed");
				ret = false;
			}
		}

		return ret;
	}

	/*
	 * 패킷생성 / 전송 작업
	 */
	private boolean sendPutProfile() {
		// Builds and sends the foreground authentication request, then reads one reply. The write
		// order below is the wire layout and matches sendPutProfileBackground field for field. A
		// positive ack saves the profile status and returns true, an ack of -50 or lower switches
		// profileState to 3 and asks for an exception message on the same socket, and any other
		// failure shows ERROR_NORMAL.
		boolean ret = false;
		try {
			pw = new PacketWriter(this); // 패킷 초기화.
			// The output stream is created lazily and reused while the socket stays open;
			// closeConnection nulls it, so the next connection gets a new one.
			if (this.outputStream == null)
				this.outputStream = new DataOutputStream(
						this.socket.getOutputStream()); // 송신 스트림 생성.

			pw.writeProtocol(AU_CS_AUTHENTICATION);// 프로토콜 정의.
			pw.writeInt(gid); // Game ID
			pw.writeFixedString(this.phoneNumber, USERDATA_PHONENUM_S); // 핸드폰번호.
			pw.writeFixedString(this.uuid, USERDATA_UUID_S); // UUID
			pw.writeFixedString(this.deviceId, USERDATA_UUID_S); // DeviceID
			pw.writeByte(this.company);
			pw.writeByte(this.saleCd);

			// Android phone virtual data
			pw.writeFixedString(this.appVer, GAME_VERSION); // 게임패치버젼.
			pw.writeFixedString(this.phoneModel, AD_PHONE_MODEL); // 핸드폰 모델.
			pw.writeFixedString(this.osVersion, AD_OS_VER); // 폰의 OS 버젼.
			pw.writeByte(this.isRooting); // rooting 상태
			pw.writeFixedString(this.language, AD_OS_VER); // System Language
			pw.writeByte(acceptTerms);
			pw.writeFixedString(this.locale, AD_OS_VER); // locale
			pw.writeFixedString(this.carrier, 20); // carrier
			pw.writeFixedString(this.gmt, GMT_DATA);
			pw.writeFixedString(this.reserved, RESERVE_SIZE);

			buffer = null;

			// 패킷 전송하고 flush 처리
			flushPacket();

			// The input stream must exist before readPacket, which otherwise waits in 200 ms steps
			// for it to appear.
			if (inputStream == null)
				inputStream = new DataInputStream(socket.getInputStream());

			// Packet 수신
			if (readPacket()) {
				saveProfileStatus();
				ret = true;
			} else {
				// ackValue comes from a signed byte, so replies from -128 to -50 take this path,
				// while -49 to 0 fall to the generic error.
				if (this.ackValue <= -50) {// ack 값이 -50 이하인 경우 exception 메세지 요청

					DebugLog.log("=========================");
					DebugLog.log("| AU_SC_APP_AUTH_V8 exception -50");
					DebugLog.log("=========================");

					profileState = 3;
					sendExceptionRequest();
				} else {
					errorCode = ERROR_NORMAL;
					showErrorMessage();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_UNKNOWN;
			showErrorMessage();
		}

		return ret;
	}

	/*
	 * np sms agree
	 */
	private boolean sendSmsAgree() {
		// Sends the SMS agreement request with the phone number in a 12-byte field, then reads the
		// reply. The result is true whenever no exception occurs, even if the reply was not the
		// expected command; only a matching reply saves the profile status. readPacket does not
		// set ackValue for this reply, so it keeps its earlier value.
		boolean ret = false;
		;
		try {
			pw = new PacketWriter(this); // 패킷 초기화.

			if (this.outputStream == null)
				this.outputStream = new DataOutputStream(
						this.socket.getOutputStream()); // 송신 스트림 생성.
			pw.writeProtocol(AU_CS_SMS_AGREE_V3);

			pw.writeFixedString(phoneNumber, SMS_NUMBER);

			pw.writeInt(gid);
			pw.writeByte(saleCd);
			pw.writeByte(company);
			pw.writeFixedString(uuid, USERDATA_UUID_S);

			buffer = null;

			// 패킷 전송하고 flush 처리
			flushPacket();

			if (inputStream == null)
				inputStream = new DataInputStream(socket.getInputStream());

			if (readPacket()) { // ack값의 정상수신여부는 readPacket()에서
									// 처리.
				saveProfileStatus();
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			this.errorCode = ERROR_UNKNOWN;
			showErrorMessage();
			ret = false;
		}
		return ret;
	}

	/*
	 * Exception 메세지 요청
	 */
	private boolean sendExceptionRequest() {

		DebugLog.log("[ProfileData][DEBUG] sendPutExceptinMessage ##############");
		// Asks for the message tied to a negative authentication ack by echoing that ack as one
		// byte on the same open socket; for example -60 is sent as 0xC4. If the reply is not a
		// success, errorCode becomes ERROR_NORMAL but no message is shown here, leaving
		// onPostExecute to report the outcome. Returns true unless an exception is thrown, and
		// both callers ignore the result.
		boolean ret = false;
		try {
			pw = new PacketWriter(this); // 패킷 초기화.

			if (this.outputStream == null)
				this.outputStream = new DataOutputStream(
						this.socket.getOutputStream());

			// 데이타 입력 시작.
			pw.writeProtocol(AU_CS_GET_EXCEPTION_MESSAGE);
			pw.writeByte((byte) ackValue);

			buffer = null;

			DebugLog.log("+-------------------------------");
			DebugLog.log("|\tSend AU_CS_GET_EXCEPTION_MESSAGE\t ");
			DebugLog.log("|\texcept_ack\t " + ackValue);
			DebugLog.log("+-------------------------------");

			flushPacket();

			if (inputStream == null)
				inputStream = new DataInputStream(socket.getInputStream());

			if (!readPacket()) {
				errorCode = ERROR_NORMAL;
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
			errorCode = ERROR_UNKNOWN;
		}
		return ret;
	}

	/*
	 * TCP connect
	 */
	private boolean openConnectionBack() {
		// Same connection steps as openConnection, but a failure only closes the socket and
		// returns false: errorCode is left unchanged and no message is shown, since this serves
		// the background task.
		boolean ret = true;
		if (socket == null) {
			try {
				DebugLog.log("=========================");
				DebugLog.log("|openTCPConnectionBack ");
				DebugLog.log("=========================");

				InetAddress ip = InetAddress.getByName(GameSettings
						.resolveHost(this.serverHost));
				this.socket = new Socket(ip, port);
				this.socket.setSoTimeout(50 * 1000); // 50초 timeout 설정

				if (this.socket != null) {
					DebugLog.log("[ProfileData][DEBUG] openTCPConnection Connected");
				} else {
					ret = false;
				}
			} catch (SocketTimeoutException e) {
				// 아무일도 없는 것으로 쳐야하는 부분이므로 어떤 예외 처리도 하지않는다.
				e.printStackTrace();
				closeConnection();
				ret = false;
			} catch (Exception e) {
				// 아무일도 없는 것으로 쳐야하는 부분이므로 어떤 예외 처리도 하지않는다.
				e.printStackTrace();
				closeConnection(); // 소켓 예외 처리시 예외처리한다.
				ret = false;
			}
		}

		return ret;
	}

	/*
	 * 백그라운드 인증 패킷 전송
	 */
	private boolean sendPutProfileBackground() {

		// Writes the same authentication packet as sendPutProfile and logs every value. Failure
		// handling differs: a non-positive ack above -50, or an exception here, sets errorCode
		// without showing a message, while an ack of -50 or lower still requests the exception
		// message and sets profileState to 3. Errors raised inside readPacket still dispatch a
		// message from there.
		boolean ret = false;
		try {
			// 패킷 초기화.
			pw = new PacketWriter(this);

			// 송신 스트림 생성.
			if (this.outputStream == null)
				this.outputStream = new DataOutputStream(
						this.socket.getOutputStream());

			pw.writeProtocol(AU_CS_AUTHENTICATION);// 프로토콜 정의.
			pw.writeInt(gid); // Game ID
			pw.writeFixedString(this.phoneNumber, USERDATA_PHONENUM_S); // 핸드폰번호.
			pw.writeFixedString(this.uuid, USERDATA_UUID_S); // UUID
			pw.writeFixedString(this.deviceId, USERDATA_UUID_S); // DeviceID
			pw.writeByte(this.company);
			pw.writeByte(this.saleCd);

			// Android phone virtual data
			pw.writeFixedString(this.appVer, GAME_VERSION); // 게임패치버젼.
			pw.writeFixedString(this.phoneModel, AD_PHONE_MODEL); // 핸드폰 모델.
			pw.writeFixedString(this.osVersion, AD_OS_VER); // 폰의 OS 버젼.
			pw.writeByte(this.isRooting); // rooting 상태
			pw.writeFixedString(this.language, AD_OS_VER); // System Language
			pw.writeByte(acceptTerms);
			pw.writeFixedString(this.locale, AD_OS_VER); // locale
			pw.writeFixedString(this.carrier, 20); // carrier
			pw.writeFixedString(this.gmt, GMT_DATA);
			pw.writeFixedString(this.reserved, RESERVE_SIZE);

			DebugLog.log("=========================");
			DebugLog.log("|sendPutProfile V9");
			DebugLog.log("|gid = " + this.gid);
			DebugLog.log("|phone_number = " + this.phoneNumber);
			DebugLog.log("|uuid = " + this.uuid);
			DebugLog.log("|device_id = " + this.deviceId);
			DebugLog.log("|company = " + this.company);
			DebugLog.log("|sale_cd = " + this.saleCd);
			DebugLog.log("|app_ver = " + this.appVer);
			DebugLog.log("|phone_model = " + this.phoneModel);
			DebugLog.log("|device_os_ver = " + this.osVersion);
			DebugLog.log("|language = " + this.language);
			DebugLog.log("|accept_terms = " + this.acceptTerms);
			DebugLog.log("|locale = " + this.locale);
			DebugLog.log("|carrier = " + this.carrier);
			DebugLog.log("|gmt = " + this.gmt);
			DebugLog.log("|reserved = " + this.reserved);
			DebugLog.log("=========================");

			buffer = null;

			// 패킷 전송하고 flush 처리
			flushPacket();

			if (inputStream == null)
				inputStream = new DataInputStream(socket.getInputStream());

			// Packet 수신
			if (readPacket()) {

				saveProfileStatus();
				ret = true;
			} else {
				if (this.ackValue <= -50) {// ack 값이 -50이하인 경우 exception 메세지를
											// 받도록 처리.

					DebugLog.log("=========================");
					DebugLog.log("| AU_SC_APP_AUTH_V8 2 exception -50");
					DebugLog.log("=========================");

					profileState = 3;
					sendExceptionRequest();
				} else {
					// 백그라운드에서 진행하므로 에러 메세지는 띄우지 않고 errorCode 만 설정.
					errorCode = ERROR_NORMAL;
				}
			}
		} catch (Exception e) {
			// 백그라운드에서 진행하므로 에러 메세지는 띄우지 않고 errorCode 만 설정.
			e.printStackTrace();
			errorCode = ERROR_UNKNOWN;
		}

		return ret;
	}

	/*
	 * 서버로 패킷전송(인증전용) 송신 스트림에 버퍼 Flush
	 */
	private void flushPacket() {
		try {
			// Takes the bytes accumulated in pw and clears pw's stream, so the next packet starts
			// empty. Plain framing prepends a two-byte little-endian length that counts itself: a
			// 150-byte body is preceded by 152, sent as 0x98 0x00. Any exception is caught and
			// dropped, so a failed write shows up only when the following read fails or times out.
			buffer = pw.stream.toByteArray(); // 패킷 데이타 추출.
			pw.stream.reset();

			if (GameSettings.isEncrypted()) // 암호화 패킷 전송인가...
			{
				DebugLog.log("| Encrypt Flush ======");

				// The first two bytes of the built packet are kept aside and the rest is copied to
				// the front of a buffer two bytes longer, so for an n-byte body the encoder sees
				// n-2 data bytes followed by four zero bytes.
				byte[] buf = new byte[buffer.length + 2];
				System.arraycopy(buffer, 2, buf, 0, buffer.length - 2);

				String strTmp = ByteEncoder.encode(buf);

				// pack_len is the length of the encoded text in the platform default charset; it
				// is sent as two little-endian bytes, so only its low 16 bits reach the server.
				int pack_len = strTmp.getBytes().length;

				// Frame layout: start byte 0x02, two length bytes, the two kept bytes, the encoded
				// text, then 0x03 0x03 0x04. That is pack_len plus 8 bytes and fills the array
				// exactly; for example 40 encoded bytes give a 48-byte frame.
				byte[] realBuffer = new byte[4 + pack_len + 4];

				int pass_index = 0;
				realBuffer[pass_index++] = 0x02;// STX
				realBuffer[pass_index++] = (byte) (pack_len);
				realBuffer[pass_index++] = (byte) (pack_len >>> 8);

				realBuffer[pass_index++] = buffer[0];
				realBuffer[pass_index++] = buffer[1];

				System.arraycopy(strTmp.getBytes(), 0, realBuffer, pass_index,
						pack_len);

				pass_index += pack_len;

				realBuffer[pass_index++] = 0x03;
				realBuffer[pass_index++] = 0x03;
				realBuffer[pass_index++] = 0x04;

				buffer = realBuffer;
			} else {
				// 패킷 데이타에 패킷길이 바이트 삽입.
				byte[] realBuffer = new byte[buffer.length + 2];
				realBuffer[0] = (byte) (realBuffer.length);
				realBuffer[1] = (byte) (realBuffer.length >>> 8);

				System.arraycopy(buffer, 0, realBuffer, 2, buffer.length);

				buffer = realBuffer;
			}

			outputStream.write(buffer, 0, buffer.length); // 패킷데이타를 송신 스트림에
			outputStream.flush();
			buffer = null;
		} catch (Exception e) {
		}
	}

	/*
	 * 서버로부터의 패킷을 수신(인증 전용)
	 */
	private boolean readPacket() {
		// Reads one length-prefixed reply: two bytes give the total size in little-endian order,
		// counting themselves, and the size minus 2 remaining bytes are read in full. For example
		// 0x0A 0x00 means 10, so 8 more bytes are read and handed to PacketReader, whose first
		// short is the command. A size below 2 fails to allocate, and any exception or 50-second
		// timeout sets ERROR_UNKNOWN and shows the message even on the background path.
		boolean result = false;

		try {
			while (inputStream == null) {
				Thread.sleep(200);
			}

			int position = 0;
			byte[] preHeader = new byte[1024];

			position = 0;
			this.inputStream.readFully(preHeader, position, 2);

			int packSize = ((preHeader[0] & 0xFF));
			packSize += ((preHeader[1] & 0xFF)) << 8;

			byte[] header = new byte[packSize - 2];

			for (int index = 0; index < header.length; index++) {
				header[index] = 0;
			}

			position = 0;
			this.inputStream.readFully(header, position, packSize - 2);

			pr = new PacketReader(this, header); // 수신받은 버퍼를 통해 패킷해더 정보 설정.

			short command = pr.readShort(0); // 헤더객체로부터 커맨드 읽음.

			// 수신한 패킷의 커맨드 정보 출력.
			DebugLog.log("=========================");
			DebugLog.log("|readPacket() ");
			DebugLog.log("|command = " + command);
			DebugLog.log("=========================");

			// A positive ack means success, and byte 3 then carries the SMS flag; a zero or
			// negative ack returns false with isSms untouched. Replies with any command not
			// checked here also return false and change nothing.
			if (command == AU_SC_AUTHENTICATION) {
				ackValue = pr.data[2];

				if (ackValue > 0) {
					result = true;

					isSms = pr.data[3];

					DebugLog.log("=========================");
					DebugLog.log("| AU_SC_APP_AUTH_V9 ");
					DebugLog.log("| isSms = " + isSms);
					DebugLog.log("=========================");
				}
			} else if (command == AU_SC_SMS_AGREE_V3) {
				// The SMS agreement reply counts as success on its command alone; no payload is
				// read.
				result = true;

				DebugLog.log("=========================");
				DebugLog.log("|AU_SC_SMS_AGREE ");
				DebugLog.log("|ack_value = " + ackValue);
				DebugLog.log("=========================");
			} else if (command == AU_SC_GET_EXCEPTION_MESSAGE) {
				ackValue = pr.data[2];
				DebugLog.log("=========================");
				DebugLog.log("| AU_SC_GET_EXCEPTION_MESSAGE 500 ");
				DebugLog.log("| ack_value = " + ackValue);

				// Only an ack of exactly 1 carries the force-kill byte and the message text; other
				// codes return false but still overwrite ackValue.
				if (ackValue == 1) {
					result = true;
					forceKill = pr.data[3];
					exceptionMessage = pr.readString(0, EXCEP_MSG_SIZE);

					DebugLog.log("| AU_SC_GET_EXCEPTION_MESSAGE ");
					DebugLog.log("| force_kill = " + forceKill);
					DebugLog.log("| exceptoinMessage = " + exceptionMessage);
				} else {
					result = false;
				}

				DebugLog.log("=========================");
			}
		} catch (Exception ex) {
			result = false;
			ex.printStackTrace();
			DebugLog.log("readPacket() : Exception " + ex);
			errorCode = ERROR_UNKNOWN;
			showErrorMessage();
		}

		return result;

	}

	/*
	 * Socket 종료.
	 */
	private boolean closeConnection() {
		// Closes output, input, then the socket, nulling each so later open and send calls rebuild
		// them; with nothing open it returns true. If any close throws, all three references are
		// dropped at once, errorCode becomes ERROR_UNKNOWN and the message is shown, even after a
		// background task.
		boolean ret = true;

		try {
			if (this.outputStream != null) {
				this.outputStream.close();
				this.outputStream = null;
			}

			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}

			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.outputStream = null;
			this.inputStream = null;
			this.socket = null;
			this.errorCode = ERROR_UNKNOWN;
			showErrorMessage();
			ret = false;
		}
		return ret;
	}

	/*
	 * 유저 인증 상태 저장함.
	 */
	private void saveProfileStatus() {

		// Records in MyPrefsFile that authentication succeeded, with the app version, rooting
		// state and carrier sent alongside it; commit writes synchronously on the calling
		// background thread.
		DebugLog.log("+-------------------------------");
		DebugLog.log("| ProfileSender\tsaveProfileStatus()\t ");
		DebugLog.log("+-------------------------------");

		C2dmSettings.getInstance();
		SharedPreferences.Editor editor = C2dmSettings.getEditor(context, SETTING_FILE_NAME);
		editor.putBoolean("profiled", true); // 유저 인증 상태 저장함.
		editor.putString("profilVersion", appVer); // 유저 에럿 인증 당시의 app 버전을
													// 저장함.
		editor.putInt("isRooting", isRooting); // 유저 인증시에 현재 디바이스 rooting
												// 상태를 저장함.
		editor.putString("carrier", carrier); // 통신사 정보 저장 처리
		editor.commit();
	}

	/*
	 * 에러메시지 처리
	 */
	private void showErrorMessage() {
		// Picks a message for errorCode, in Korean when the current locale name equals
		// Locale.KOREA's (ko_KR) and in English otherwise, and sends it as event 12. A code
		// outside the five constants dispatches an empty string. It is called from the background
		// thread, so EventDispatcher receives event 12 on that thread.
		String str_error = "";
		boolean isKor = (DebugLog.getLocaleName().equals(Locale.KOREA.toString())) ? true
				: false;

		if (isKor) {
			String str_sub = "\uB124\uD2B8\uC6CC\uD06C \uC5F0\uACB0 \uC0C1\uD0DC \uD655\uC778 \uD6C4 \uB2E4\uC2DC \uC2E4\uD589\uD558\uC5EC \uC8FC\uC138\uC694";
			switch (errorCode) {
			case ERROR_NORMAL: // -1
				str_error = "\uC778\uC99D \uC5D0\uB7EC\uAC00 \uBC1C\uC0DD\uD558\uC600\uC2B5\uB2C8\uB2E4.\n"
						+ "\uB2E4\uC74C\uC5D0 \uB2E4\uC2DC \uC2DC\uB3C4\uD558\uC138\uC694.";
				break;
			case ERROR_NETWORK:// -2
				str_error = "\uC778\uC99D "
						+ "\uB370\uC774\uD130 \uC5D0\uB7EC\uAC00 \uBC1C\uC0DD\uD558\uC600\uC2B5\uB2C8\uB2E4.\n"
						+ "\uB2E4\uC74C\uC5D0 \uB2E4\uC2DC \uC2DC\uB3C4\uD558\uC138\uC694.";
				break;
			case ERROR_SOCKET_TIMEOUT:// -999
				str_error = "\uB124\uD2B8\uC6CC\uD06C \uC5F0\uACB0\uC5D0"
						+ " \uC2E4\uD328 \uD558\uC600\uC2B5\uB2C8\uB2E4.\n"
						+ str_sub;
				break;
			case ERROR_NETWORK_ENV: // -99
				str_error = "\uB124\uD2B8\uC6CC\uD06C \uC0C1\uD0DC"
						+ "\uAC00 \uC6D0\uD65C\uD558\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4.\n"
						+ "WIFI \uB610\uB294 3G"
						+ " \uD5C8\uC6A9 \uC5EC\uBD80 \uD655\uC778\uBC14\uB78D\uB2C8\uB2E4.\n"
						+ "\uB124\uD2B8\uC6CC\uD06C \uC811\uC18D \uAC00\uB2A5 \uC0C1\uD0DC\uC5D0\uC11C"
						+ " \uC880\uB354 \uC6D0\uD65C\uD55C \uAC8C\uC784 \uC9C4\uD589\uC774 \uAC00\uB2A5\uD569\uB2C8\uB2E4.";
				break;
			case ERROR_UNKNOWN: // -9999
				str_error = "\uB124\uD2B8\uC6CC\uD06C \uC5D0\uB7EC"
						+ ".\n\uB124\uD2B8\uC6CC\uD06C \uC5F0\uACB0 \uC0C1\uD0DC"
						+ " \uD655\uC778 \uD6C4 \uB2E4\uC2DC \uC2E4\uD589\uD558\uC5EC"
						+ " \uC8FC\uC138\uC694";
				break;
			}
		} else {
			switch (errorCode) {
			case ERROR_NORMAL: // -1
				str_error = "Cannot run the program due to bad network connection.\n"
						+ "Please try again later";
				break;
			case ERROR_NETWORK:// -2
				str_error = "Cannot run the program due to bad network connection.\n"
						+ "Please try again later";
				break;
			case ERROR_SOCKET_TIMEOUT:// -999
				str_error = "Cannot run the program.\nPlease try again after checking your network settings";
				break;
			case ERROR_NETWORK_ENV: // -99
				str_error = "Cannot run the program due to bad network connection.\n"
						+ "Please try again after checking your network settings.";
				break;
			case ERROR_UNKNOWN: // -9999
				str_error = "Cannot run the program.\nPlease try again after checking your network settings";
				break;
			}
		}

		EventDispatcher.getInstance().dispatch(12, str_error, 0);
	}

	// ============================================================
	// C2DM 기능관련한 함수들 - START
	// ============================================================
	/*
	 * TCP connect
	 */
	private boolean openC2dmConnection() {

		// Connects to c2dmHost on the fixed port 33444 when no socket is open. On failure it sets
		// errorCode and closes the connection but never shows a message, since the push tasks
		// report no errors to the user.
		boolean ret = true;
		DebugLog.log("|C2DM [ProfileData][DEBUG] openTCPConnectionForC2DM");
		if (socket == null) {
			try {
				InetAddress ip = InetAddress.getByName(GameSettings
						.resolveHost(this.c2dmHost));
				this.socket = new Socket(ip, this.c2dmPort);
				this.socket.setSoTimeout(50 * 1000); // 50초 timeout 설정

				if (this.socket != null) {
					DebugLog.log("|C2DM [ProfileData][DEBUG] openTCPConnectionForC2DM Connected:"
							+ ip.getHostName() + this.c2dmPort);
				} else {
					ret = false;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				closeConnection();
				this.errorCode = ERROR_SOCKET_TIMEOUT;// 소켓 타임 아웃
				DebugLog.log("|C2DM [ProfileData][DEBUG] SocketTimeout openTCPConnectionForC2DM Failed");
				ret = false;
			} catch (Exception e) {
				e.printStackTrace();
				closeConnection(); // 소켓 망가지니까 try-catch로 묶을수 없어서 예외처리해줌.
				this.errorCode = ERROR_UNKNOWN;// 모오르는 에러
				DebugLog.log("|C2DM [ProfileData][DEBUG] Exception openTCPConnectionForC2DM Failed");
				ret = false;
			}
		}
		return ret;
	}

	/*
	 * 서버로 패킷전송(C2DM 전용) 송신 스트림에 버퍼 Flush
	 */
	private void flushC2dmPacket() {
		// Sends pw's bytes exactly as written, with no length prefix or encoding, because the push
		// send methods write their own header into the packet. Exceptions are dropped just as in
		// flushPacket.
		try {
			buffer = pw.stream.toByteArray();
			pw.stream.reset();

			byte[] realBuffer = new byte[buffer.length];

			System.arraycopy(buffer, 0, realBuffer, 0, buffer.length);

			outputStream.write(realBuffer, 0, realBuffer.length); // 패킷데이타를 송신
																	// 스트림에 기록.
			outputStream.flush();
			buffer = null;
		} catch (Exception e) {
		}
	}

	/*
	 * 서버로부터의 패킷을 수신 (C2DM 전용)
	 */
	private boolean readC2dmPacket() {
		// Reads fixed 4-byte replies: a command short at offset 0 and, for 7005 or 7011, an ack
		// short at offset 2, where a positive ack returns true. A zero command ends the loop with
		// false, and any other command is skipped so the next 4 bytes are read. The loop therefore
		// keeps reading until a match, a zero command, end of stream or the 50-second timeout, and
		// the last two set ERROR_UNKNOWN.
		boolean ret = false;

		try {
			while (true) {

				if (inputStream != null) {
					byte[] header = new byte[4];

					for (byte index = 0; index < header.length; index++) {
						header[index] = 0;
					}

					inputStream.readFully(header, 0, 4);

					this.pr = new PacketReader(this, header); // 수신받은 버퍼를 통해
																// 패킷해더 정보 설정.

					short command = pr.readShort(0);
					DebugLog.log("=========================");
					DebugLog.log("|C2DM readC2dmPacket() ");
					DebugLog.log("|C2DM command = " + command);

					if ((command == C2DM_SC_REG_REGISTRATION)
							|| (command == C2DM_CS_REG_REGISTRATION_V2)) {
						ackValue = pr.readShort(2);
						DebugLog.log("|C2DM ack_value = " + ackValue);
						DebugLog.log("=========================");

						if (ackValue > 0)
							ret = true;

						break;
					} else if (command == 0) {
						break;
					}
				} else {
					Thread.sleep(200);
				}
			}
		}

		catch (Exception ex) {
			ex.printStackTrace();
			DebugLog.log("readPacket() : Exception " + ex);
			errorCode = ERROR_UNKNOWN;
		}

		return ret;
	}

	/**
	 * Builds a push registration packet with its own header: signature byte -1, a length short, a
	 * zero key byte, the command 7004 and the short 8, followed by variable-length fields. The
	 * phone number, Android id and device id pass through ByteEncoder first; regId, model, OS
	 * version, app version, language, uuid and gmt are written as they are. A positive ack
	 * dispatches event 52.
	 */
	private boolean sendPutRegistration() {
		boolean ret = false;

		if (this.regId == null)
			return false;

		DebugLog.log("+-------------------------------");
		DebugLog.log("|C2DM ProfielSender sendPutRegistration\t\t ");
		DebugLog.log("|C2DM _regiId " + regId);
		DebugLog.log("|C2DM gid " + gid);
		DebugLog.log("+-------------------------------");

		try {
			// 패킷 초기화.
			pw = new PacketWriter(this);

			// 송신 스트림 생성.
			if (this.outputStream == null)
				this.outputStream = new DataOutputStream(
						this.socket.getOutputStream());
			// 실제 패킷을 생성함.
			// 프로토콜 정의.
			// 패킷 헤더 정의

			String phone = ByteEncoder.encode(phoneNumber.getBytes()); // Phone NUM
			String ad_Id = ByteEncoder.encode(adId.getBytes()); // ad_id
			String device_id = ByteEncoder.encode(deviceId.getBytes()); // DeviceID

			int phone_num_len = phone.getBytes().length;
			int device_id_len = device_id.getBytes().length;
			int uuid_len = uuid.getBytes().length;
			int phone_model_len = phoneModel.getBytes().length;
			int os_ver_len = osVersion.getBytes().length;
			int game_ver_len = appVer.getBytes().length;
			int ad_id_len = ad_Id.getBytes().length;
			int gmt_len = gmt.getBytes().length;
			int lan_len = language.getBytes().length;
			int regi_len = regId.getBytes().length;
			int init_len = 2;
			int reserve_len = RESERVE_SIZE;
			// The declared length adds the field lengths to fixed allowances of 16, 20 and 2, i.e.
			// 38 bytes; fields summing to 300 bytes give 338. It is computed apart from the bytes
			// actually written, so any change to the field list must update both.
			int c2dm_packet_len = C2DM_DEVICE_ID_SIZE + phone_num_len
					+ device_id_len + uuid_len + ad_id_len + phone_model_len
					+ os_ver_len + game_ver_len + regi_len + lan_len
					+ reserve_len + init_len + gmt_len;

			this.pw.stream.reset();
			pw.writeByte((byte) (-1)); // PROTOCOL_SIGNATURE
			pw.writeShort((short) (c2dm_packet_len));
			pw.writeByte((byte) (0)); // security key
			pw.writeShort((short) (C2DM_CS_REG_REGISTRATION));// C2DM_CS_REG_REGISTRATION
			pw.writeShort((short) 8);

			// Android phone virtual data
			pw.writeString(phone, phone_num_len); // Phone NUM
			pw.writeString(device_id, device_id_len); // Device ID
			pw.writeString(ad_Id, ad_id_len);
			pw.writeString(regId, regi_len);
			pw.writeString(phoneModel, phone_model_len);
			pw.writeString(osVersion, os_ver_len);
			pw.writeString(appVer, game_ver_len);
			pw.writeInt(gid); // Game ID
			// saleCd is widened to a four-byte int here, unlike the one-byte field in the
			// authentication packets.
			pw.writeInt(saleCd);
			pw.writeString(language, lan_len);
			// The company code is written as a short read from GameSettings, not from
			// this.company.
			pw.writeShort(GameSettings.getCompany()); // 회사코드
			pw.writeString(uuid, uuid_len);
			pw.writeString(gmt, gmt_len);

			buffer = null;

			// 패킷 전송하고 flush.
			flushC2dmPacket();

			if (inputStream == null)
				inputStream = new DataInputStream(socket.getInputStream());

			// Packet 수신
			if (readC2dmPacket()) {
				EventDispatcher.getInstance().dispatch(52, null, 0);// 이벤트 전달.
				ret = true;
			} else {
				DebugLog.log("+-------------------------------");
				DebugLog.log("|C2DM\tsendPutRegistration Failed\t ");
				DebugLog.log("+-------------------------------");
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.errorCode = ERROR_UNKNOWN;
			ret = false;
		}

		return ret;
	}

	/**
	 * Uses the same header scheme with command 7010 and a smaller body: encoded phone number and
	 * device id, game id, sale code, uuid and app version. regId is checked for null but is not
	 * sent. Success dispatches event 53.
	 */
	private boolean sendPutUnRegistration() {
		boolean ret = false;

		if (this.regId == null)
			return ret;

		DebugLog.log("+-------------------------------");
		DebugLog.log("|C2DM ProfielSender sendPutUnRegistration\t\t ");
		DebugLog.log("+-------------------------------");

		try {
			// 패킷 초기화.
			pw = new PacketWriter(this);

			// 송신 스트림 생성.
			if (this.outputStream == null)
				this.outputStream = new DataOutputStream(
						this.socket.getOutputStream());
			// 실제 패킷을 생성함.
			// 프로토콜 정의.
			// 패킷 헤더 정의

			String phone = ByteEncoder.encode(phoneNumber.getBytes()); // Phone NUM
			String device_id = ByteEncoder.encode(deviceId.getBytes()); // DeviceID

			int phone_num_len = phone.getBytes().length;
			int device_id_len = device_id.getBytes().length;
			int uuid_len = uuid.getBytes().length;
			int game_ver_len = appVer.getBytes().length;
			// The declared length is 32 plus the encoded phone, encoded device id and uuid
			// lengths; for example 24, 24 and 36 bytes give 32 + 84 = 116.
			int c2dm_packet_len = C2DM_DEVICE_ID_SIZE * 2 + phone_num_len
					+ device_id_len + uuid_len;

			this.pw.stream.reset();
			pw.writeByte((byte) (-1)); // PROTOCOL_SIGNATURE
			pw.writeShort((short) (c2dm_packet_len));
			pw.writeByte((byte) (0)); // security key
			pw.writeShort((short) (C2DM_CS_REG_UNREGISTRATION));// C2DM_CS_REG_UNREGISTRATION
			pw.writeShort((short) 8);

			// Android phone virtual data
			pw.writeString(phone, phone_num_len); // Phone NUM
			pw.writeString(device_id, device_id_len); // Device ID
			pw.writeInt(gid);
			pw.writeInt(saleCd);
			pw.writeString(uuid, uuid_len);
			pw.writeString(appVer, game_ver_len);

			buffer = null;

			// 패킷 전송하고 flush.
			flushC2dmPacket();

			if (inputStream == null)
				inputStream = new DataInputStream(socket.getInputStream());

			// Packet 수신
			if (readC2dmPacket()) {
				EventDispatcher.getInstance().dispatch(53, null, 0);// 이벤트 전달.
				ret = true;
			} else {
				DebugLog.log("+-------------------------------");
				DebugLog.log("|C2DM\tsendPutUnRegistration Failed\t ");
				DebugLog.log("+-------------------------------");
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.errorCode = ERROR_UNKNOWN;
		}

		return ret;
	}

	// ============================================================
	// C2DM 기능관련한 함수들 - END
	// ============================================================
}
