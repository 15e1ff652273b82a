/*
 * Runs the settings menus and starts an IRC session. startApp loads saved options from a versioned
 * record store into the shared ServerConfig, wiping and re-seeding the stores when the stored
 * version string differs, and then loads the selected profile. commandAction works as one state
 * machine: each menu command builds a List or Form, sets menuState and returns, while OK, Cancel
 * and list Select fall through to a final block that reads the open screen back into ServerConfig
 * by menuState, saves it and returns to the main menu or the profile list. Connect builds the
 * connection, window manager and message pump in static fields, which the static send, wake and
 * count methods then rely on. Two news methods fetch text over HTTP and show it in a message box.
 */
package CyveTia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

import app.PropertyFile;
import config.FontLoader;
import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;
import calrarel.io.FakeConnector;
import app.popup.MessageBox;

/**
 * Serves as both the MIDlet and the CommandListener for the main menu, the profile list and every
 * settings form; the misc list and the news boxes get a MiscMenuListener instead.
 */
public class IrcProtocol extends FakeMIDlet implements CommandListener {
	/**
	 * Holds the most recent news box; each news fetch replaces it.
	 */
	private MessageBox newsForm;

	private FakeDisplay display;
	protected static List mainMenu;
	/**
	 * Tells commandAction which screen an OK, Cancel or Select belongs to: 0 main menu, 1 profile
	 * list, 2 new-profile form, 3 edit-profile form, 4 advanced form, 5 interface form, 6 proxy
	 * form.
	 */
	private int menuState;
	/**
	 * Set at the end of the first startApp so that later calls, such as a resume after pauseApp,
	 * skip the splash, the storage load and the font load.
	 */
	private boolean started;
	/**
	 * Five slots filled by image loads whose failures are ignored, so any slot may be null; slot 0
	 * is used by the main menu, 1 by checkbox entries, 2 by popup entries and 4 by the misc list.
	 */
	private static Image[] icons;
	/**
	 * Supplies every menu and command label; main-menu dispatch compares entry text against the
	 * same lookups, so the strings must stay distinct.
	 */
	public static PropertyFile lang;
	public static String langCode;
	/**
	 * Only platform is used below, inside the welcome ticker text.
	 */
	String platform = System.getProperty("microedition.platform");
	String encoding = System.getProperty("microedition.encoding");
	String configuration = System.getProperty("microedition.configuration");
	String locale = System.getProperty("microedition.locale");
	String osName=System.getProperty("os.name");
	String vmName=System.getProperty("java.vm.name");
	Runtime runtime = Runtime.getRuntime();
	private String welcomeText;
	
	private Ticker ticker;

	/**
	 * Session objects created on each Connect and kept static so the static send, wake and count
	 * methods can reach them; they stay null until the first Connect.
	 */
	private static Connection ircConnection;
	private static MessagePump messagePump;
	private static WindowManager windowManager;
	/**
	 * Single ServerConfig shared by all screens: forms are filled from it when built and written
	 * back to it only on OK.
	 */
	private static ServerConfig settings;

	private Command connectCommand;
	private Command profilesCommand;
	private Command advancedCommand;
	private Command interfaceCommand;
	private Command proxyCommand;
	private Command cmdMiscCommand;
	private Command exitCommand;
	private Command addProfileCommand;
	private Command setProfileCommand;
	private Command delProfileCommand;
	private Command okCommand;
	private Command cancelCommand;
	private Command yeahCommand;
	private Command backCommand;

	private TextField profileName;
	private TextField nick;
	private TextField secondNick;
	private TextField server;
	private TextField port;
	private TextField channels;
	private TextField ident;
	private TextField realName;
	private TextField quitMsgText;
	private TextField awayMessage;
	private TextField awaySuffix;
	private TextField nsPassword;
	private TextField highlight;
	private TextField password;
	private TextField msgInBuffer;
	private TextField tempLines;
	private TextField proxyServer;
	private TextField proxyPort;
	private TextField proxyPassword;
	private TextField proxyOut;

	/**
	 * Copied from the profile at Connect time, so profile edits made later take effect only on the
	 * next Connect.
	 */
	public static String quitMessage;

	private ChoiceGroup advancedOptions;
	private ChoiceGroup interfaceOptions;
	private ChoiceGroup fontSizeOptions;
	private ChoiceGroup encodingOptions;
	private ChoiceGroup useProxyOption;

	/**
	 * Rebuilt on every Profiles command; add, edit, delete and the state 1 block all read its
	 * highlighted index.
	 */
	private List profileList;

	private static List cmdMiscList;

	static {
		// Runs once per class load; staticClinitSuperClone repeats these two steps so the static
		// state can be rebuilt after staticSuperCleaningRoutine clears it.
		CalraRel.classLoaded("CyveTia.z");
		icons = new Image[5];
	}

	/**
	 * Builds everything that does not depend on saved settings; loading from storage is left to
	 * startApp, which fills the ServerConfig created at the end here.
	 */
	public IrcProtocol() {
		System.getProperty("wireless.messaging.sms.smsc");
		System.getProperty("microedition.m3g.version");
		this.welcomeText = "Welcome to CyveTia - Internet Relay Chat on mobile devices!"
			+ " You have CyveTia 0.9 , your mobile phone is "
			+ this.platform + " ";
		this.ticker = new Ticker(this.welcomeText);

		this.display = FakeDisplay.getDisplay(this);

		// The language file must be loaded before any lang.get call below, since every label in
		// the constructor comes from it.
		lang = new PropertyFile("/etc/lng.rus");
		langCode = "rus";
		lang.load();

		// A failed load leaves icons[0] null, and the menu entries then show text only.
		try { icons[0] = CalraRel.createImage("/icons/arrow1.png", "CyveTia.z"); } catch (Exception e) { }
		IrcProtocol.mainMenu = new List("CyveTia", List.IMPLICIT);
		IrcProtocol.mainMenu.setCommandListener(this);
		IrcProtocol.mainMenu.append(IrcProtocol.lang.get("Connect"), IrcProtocol.icons[0]);
		IrcProtocol.mainMenu.append(IrcProtocol.lang.get("Profiles"), IrcProtocol.icons[0]);
		IrcProtocol.mainMenu.append(IrcProtocol.lang.get("Advanced"), IrcProtocol.icons[0]);
		IrcProtocol.mainMenu.append(IrcProtocol.lang.get("Interface"), IrcProtocol.icons[0]);
		IrcProtocol.mainMenu.append(IrcProtocol.lang.get("Proxy"), IrcProtocol.icons[0]);
		IrcProtocol.mainMenu.append(IrcProtocol.lang.get("cmdmisc"), IrcProtocol.icons[0]);
		IrcProtocol.mainMenu.append(IrcProtocol.lang.get("Exit"), IrcProtocol.icons[0]);
		IrcProtocol.mainMenu.setCommandListener(this);
		IrcProtocol.mainMenu.setTicker(this.ticker);

		// Command labels reuse the same lang keys as the main menu entries, so a selected entry's
		// text equals the label of the command it triggers.
		this.connectCommand = new Command(IrcProtocol.lang.get("Connect"),
				Command.OK, 1);
		this.profilesCommand = new Command(IrcProtocol.lang.get("Profiles"),
				Command.SCREEN, 2);
		this.advancedCommand = new Command(IrcProtocol.lang.get("Advanced"),
				Command.SCREEN, 3);
		this.interfaceCommand = new Command(IrcProtocol.lang.get("Interface"),
				Command.SCREEN, 4);
		this.proxyCommand = new Command(IrcProtocol.lang.get("Proxy"),
				Command.SCREEN, 5);
		this.cmdMiscCommand = new Command(IrcProtocol.lang.get("cmdmisc"),
				Command.SCREEN, 9);
		this.exitCommand = new Command(IrcProtocol.lang.get("Exit"),
				Command.EXIT, 6);
		this.addProfileCommand = new Command(IrcProtocol.lang
				.get("AddProfile"), Command.SCREEN, 2);
		this.setProfileCommand = new Command(IrcProtocol.lang
				.get("SetProfile"), Command.SCREEN, 3);
		this.delProfileCommand = new Command(IrcProtocol.lang
				.get("DelProfile"), Command.SCREEN, 4);
		this.okCommand = new Command(IrcProtocol.lang.get("Ok"),
				Command.OK, 1);
		this.cancelCommand = new Command(IrcProtocol.lang.get("Cancel"),
				Command.EXIT, 10);
		this.yeahCommand = new Command(IrcProtocol.lang.get("Yeah"),
				Command.OK, 1);
		this.backCommand = new Command(IrcProtocol.lang.get("cmdback"),
										Command.EXIT, 2);

		// Holds whatever ServerConfig starts with until startApp overwrites it from storage.
		IrcProtocol.settings = new ServerConfig();
		this.started = false;
	}

	/**
	 * Only the first call does any work; the splash is shown before storage is touched, and the
	 * font is loaded last, after settings and the profile.
	 */
	public void startApp() {
		if (!this.started) {

			FakeDisplay.getDisplay(this).setCurrent(
					new SplashTask(this, "/splash.png"));

			ServerConfig config = IrcProtocol.settings;

			try {
				// Record layout of this store: 1 version string, 2 selected profile index, 3
				// connection options, 4 display options, 5 proxy options.
				RecordStore store = CalraRel.openRecordStore("IRCercfg", true, "CyveTia.z");
				store.getNumRecords();
				String version;
				// A missing record, an empty store or unreadable bytes all give an empty version,
				// which forces the reset below.
				try {
					byte[] bytes = store.getRecord(1);
					DataInputStream reader = new DataInputStream(
							new ByteArrayInputStream(bytes));

					version = reader.readUTF();
				} catch (Exception e) {
					version = "";
				}

				// Any mismatch, including the first run, deletes both the options store and the
				// profile store, so saved profiles are lost whenever the version string changes.
				if (!version.equals("0.9")) {
					store.closeRecordStore();
					try {
						CalraRel.deleteRecordStore("IRCercfg", "CyveTia.z");
						CalraRel.deleteRecordStore("IRCerprof", "CyveTia.z");						
					} catch (Exception err) {
					}

					store = CalraRel.openRecordStore("IRCercfg", true, "CyveTia.z");
					
					byte[] bytes;

					{
						// The version is written with writeUTF so the readUTF above reads it back
						// unchanged on the next start.
						ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
						DataOutputStream writer = new DataOutputStream(
								byteStream);

						writer.writeUTF("0.9");

						bytes = byteStream.toByteArray();

						writer.close();
					}
					store.addRecord(bytes, 0, bytes.length);

					// Four empty records follow the version record in order, reserving the option
					// slots; the four save calls below then store the values ServerConfig
					// currently holds.
					bytes = new byte[0];

					store.addRecord(bytes, 0, bytes.length);

					store.addRecord(bytes, 0, bytes.length);

					store.addRecord(bytes, 0, bytes.length);

					store.addRecord(bytes, 0, bytes.length);

					config.saveSelection();
					config.saveConnectionOptions();
					config.saveDisplayOptions();
					config.saveProxyOptions();
				} else {
					DataInputStream reader;

					// Each record is read field by field, so the order and types here must match
					// the order the bytes were written in; one extra or missing field shifts every
					// later read and usually ends in an exception caught below.
					reader = new DataInputStream(new ByteArrayInputStream(
							store.getRecord(2)));
					config.selectedIndex = reader.readInt();

					// Connection options
					reader = new DataInputStream(new ByteArrayInputStream(
							store.getRecord(3)));

					config.socketPolling = reader.readBoolean();
					config.serverMessages = reader.readBoolean();
					config.charsetName = reader.readUTF();
					config.detectUtf8 = reader.readBoolean();
					config.writeUtf8 = reader.readBoolean();
					config.maxLines = reader.readInt();
					// tempLines is a static field of ServerConfig, so it is shared rather than
					// held per config instance.
					ServerConfig.tempLines = reader.readInt();
					config.highlight = reader.readUTF();

					// Display options
					reader = new DataInputStream(new ByteArrayInputStream(
							store.getRecord(4)));

					config.statusMessages = reader.readBoolean();
					config.timestamps = reader.readBoolean();
					config.colours = reader.readBoolean();
					config.mircColours = reader.readBoolean();
					config.connectBox = reader.readBoolean();
					config.fontSize = reader.readInt();
					// Proxy options
					reader = new DataInputStream(new ByteArrayInputStream(
							store.getRecord(5)));
					config.proxyEnabled = reader.readBoolean();
					config.proxyHost = reader.readUTF();
					config.proxyPort = reader.readInt();
					config.proxyPassword = reader.readUTF();
					config.proxyPollTime = reader.readInt();
					reader.close();

				}
				store.closeRecordStore();
			} catch (Exception err) {
				err.printStackTrace();
			}

			// Runs even after a storage error, so the app still starts with the profile names and
			// whatever index selectedIndex holds at this point.
			config.loadProfileNames();
			config.loadProfile(config.selectedIndex);

			this.menuState = 0;
			this.started = true;
			FontLoader.instance = new FontLoader("/font.prs");
			FontLoader.instance.load("/font.png");
			
		}
	}

	/**
	 * When CalraRel.previewCommandAction returns true the event goes no further. Otherwise each
	 * command branch opens a screen and returns, and only OK, Cancel or Select outside the main
	 * menu reach the menuState block at the end.
	 */
	public void commandAction(Command cmd, Displayable displayable) {
		if (!CalraRel.previewCommandAction(this, cmd, displayable)) {
			String item;

			// A Select on the main menu is turned into the matching command by comparing the entry
			// text with each label; the checks are separate ifs, so two keys with the same
			// translation would fire both commands.
			if (cmd == List.SELECT_COMMAND && this.menuState == 0) {
				item = IrcProtocol.mainMenu.getString(IrcProtocol.mainMenu
						.getSelectedIndex());

				if (item.equals(IrcProtocol.lang.get("Connect"))) {
					commandAction(this.connectCommand, null);
				}

				if (item.equals(IrcProtocol.lang.get("Profiles"))) {
					commandAction(this.profilesCommand, null);
				}

				if (item.equals(IrcProtocol.lang.get("Advanced"))) {
					commandAction(this.advancedCommand, null);
				}

				if (item.equals(IrcProtocol.lang.get("Interface"))) {
					commandAction(this.interfaceCommand, null);
				}

				if (item.equals(IrcProtocol.lang.get("Proxy"))) {
					commandAction(this.proxyCommand, null);
				}
				if (item.equals(IrcProtocol.lang.get("cmdmisc"))) {
					commandAction(this.cmdMiscCommand, null);
				}
				if (item.equals(IrcProtocol.lang.get("Exit"))) {
					commandAction(this.exitCommand, null);
				}

				return;
			}

			else if (cmd == this.yeahCommand) {
				// Yeah returns to the main menu from whatever screen carried it.
				this.display.setCurrent(IrcProtocol.mainMenu);
				return;
			}

			else if (cmd == this.connectCommand) {
				// Each Connect replaces the static connection, window manager and pump with new
				// objects built from the current settings.
				quitMessage = IrcProtocol.settings.quitMessage;

				// The proxy flag alone chooses the connection type; both kinds receive the stored
				// charset name.
				if (IrcProtocol.settings.proxyEnabled) {
					IrcProtocol.ircConnection = new ProxyConnection(
							IrcProtocol.settings.proxyHost,
							IrcProtocol.settings.proxyPort,
							IrcProtocol.settings.proxyPassword,
							IrcProtocol.settings.charsetName);
				} else {
					IrcProtocol.ircConnection = new SocketConnection(
							IrcProtocol.settings.socketPolling,
							IrcProtocol.settings.charsetName);
				}

				// The UTF-8 detect and write flags are applied before the pump is created and
				// started.
				IrcProtocol.ircConnection.configure(IrcProtocol.settings.detectUtf8,
						IrcProtocol.settings.writeUtf8);

				IrcProtocol.windowManager = new WindowManager(
						IrcProtocol.settings, this.display);
				// The status window is shown first; error lines returned by the connection's
				// sendLine are pushed to it.
				IrcProtocol.windowManager.show(IrcProtocol.windowManager
						.getStatusWindow());

				IrcProtocol.messagePump = new MessagePump(IrcProtocol.settings,
						IrcProtocol.ircConnection, IrcProtocol.windowManager);
				// The pump starts last, after the connection and window manager it is given have
				// been fully set up.
				IrcProtocol.messagePump.start();
				System.gc();
				return;
			}

			else if (cmd == this.exitCommand) {
				// With unconditional set to true, destroyApp's own check never throws
				// MIDletStateChangeException, so the catch only satisfies the declared exception
				// before notifyDestroyed ends the MIDlet.
				try {
					this.destroyApp(true);
				} catch (MIDletStateChangeException err) {
				}

				this.notifyDestroyed();

				return;
			}

			else if ((cmd == this.okCommand || cmd == this.cancelCommand || cmd == List.SELECT_COMMAND)
					&& this.menuState != 0) {
			} else if (cmd == this.profilesCommand) {
				// The list is rebuilt from storage each time, so this branch also serves as the
				// refresh after add, edit or delete.
				String[] names = IrcProtocol.settings.loadProfileNames();

				this.profileList = new List("Profiles", List.IMPLICIT);

				for (int i = 0; i < names.length; ++i) {
					this.profileList.append(names[i], null);
				}

				// A negative index means no profile is chosen, so no entry is preselected.
				if (IrcProtocol.settings.selectedIndex >= 0) {
					this.profileList.setSelectedIndex(
							IrcProtocol.settings.selectedIndex, true);
				}

				this.profileList.addCommand(this.addProfileCommand);
				this.profileList.addCommand(this.setProfileCommand);
				this.profileList.addCommand(this.delProfileCommand);
				this.profileList.addCommand(this.okCommand);
				this.profileList.setCommandListener(this);
				this.display.setCurrent(this.profileList);

				this.menuState = 1;
				return;
			} else if (cmd == this.addProfileCommand
					|| cmd == this.setProfileCommand) {
				// Edit loads the highlighted profile into settings and Add loads index -1; either
				// way the form below is filled from what loadProfile left in settings.
				if (cmd == this.setProfileCommand) {
					IrcProtocol.settings.loadProfile(this.profileList
							.getSelectedIndex());
				} else {
					IrcProtocol.settings.loadProfile(-1);
				}

				// Each field starts from settings; the number is the most characters the user can
				// type, such as 10 for the profile name.
				this.profileName = new TextField(IrcProtocol.lang.get("ProfileName"),
						IrcProtocol.settings.profileName, 10, TextField.ANY);
				this.nick = new TextField(IrcProtocol.lang.get("Nick"),
						IrcProtocol.settings.nickname, 20, TextField.ANY);
				this.secondNick = new TextField(IrcProtocol.lang.get("SecondNick"),
						IrcProtocol.settings.secondNick, 20, TextField.ANY);
				this.server = new TextField(IrcProtocol.lang.get("IRCserver"),
						IrcProtocol.settings.serverHost, 200, TextField.URL);
				// The port is turned into text for the NUMERIC field, e.g. 6667 becomes "6667",
				// and parsed back by parseIntOrZero on OK.
				this.port = new TextField(IrcProtocol.lang.get("Port"),
						new Integer(IrcProtocol.settings.serverPort).toString(),
						5, TextField.NUMERIC);
				this.channels = new TextField(IrcProtocol.lang.get("Channels"),
						IrcProtocol.settings.channels, 600, TextField.ANY);
				this.ident = new TextField(IrcProtocol.lang.get("Ident"),
						IrcProtocol.settings.ident, 25, TextField.ANY);
				this.realName = new TextField(IrcProtocol.lang.get("RealName"),
						IrcProtocol.settings.realName, 50, TextField.ANY);
				this.awayMessage = new TextField(IrcProtocol.lang.get("AwayMessage"),
						IrcProtocol.settings.awayMessage, 100, TextField.ANY);
				this.awaySuffix = new TextField(IrcProtocol.lang.get("awaysuffix"),
						IrcProtocol.settings.awaySuffix, 100, TextField.ANY);
				this.nsPassword = new TextField(IrcProtocol.lang.get("nspwd"),
						IrcProtocol.settings.nickServPassword, 30, TextField.PASSWORD);
				this.quitMsgText = new TextField(IrcProtocol.lang.get("quitmsg"),
						IrcProtocol.settings.quitMessage, 255, TextField.ANY);
				this.password = new TextField(IrcProtocol.lang.get("pwd"),
						IrcProtocol.settings.serverPassword, 10,
						TextField.PASSWORD);
				Form form = new Form(IrcProtocol.lang.get("Configuration"));
				form.append(this.profileName);
				form.append(this.nick);
				form.append(this.secondNick);
				form.append(this.server);
				form.append(this.port);
				form.append(this.channels);
				form.append(this.ident);
				form.append(this.realName);
				form.append(this.awayMessage);
				form.append(this.awaySuffix);
				form.append(this.nsPassword);
				form.append(this.quitMsgText);
				form.append(this.password);

				// State 3 makes OK overwrite the highlighted profile; state 2 makes it append a
				// new one.
				if (cmd == this.setProfileCommand) {
					this.menuState = 3;
				} else {
					this.menuState = 2;
				}

				form.addCommand(this.okCommand);
				form.addCommand(this.cancelCommand);
				form.setCommandListener(this);
				this.display.setCurrent(form);

				return;
			} else if (cmd == this.delProfileCommand) {
				// After deleting, the Profiles branch runs again so the list no longer shows the
				// removed entry.
				IrcProtocol.settings.deleteProfile(this.profileList
						.getSelectedIndex());

				this.commandAction(this.profilesCommand, null);

				return;
			} else if (cmd == this.advancedCommand) {

				// The icons are loaded again each time this form opens, and a failed load leaves
				// the entry without an image.
				try {
					icons[1] = CalraRel.createImage("/icons/arrow.png", "CyveTia.z");
				} catch (Exception e) {
				}
				try {
					icons[2] = CalraRel.createImage("/icons/arrow3.png", "CyveTia.z");
				} catch (Exception e) {
				}


				// Entries 0 to 3 here must keep the same order as the isSelected reads in the
				// state 4 block.
				IrcProtocol.this.advancedOptions = new ChoiceGroup(
						IrcProtocol.lang.get("Advanced"), ChoiceGroup.MULTIPLE);
				IrcProtocol.this.advancedOptions.append(
						IrcProtocol.lang.get("usesp"), icons[1]);
				IrcProtocol.this.advancedOptions.append(
						IrcProtocol.lang.get("msgfromsrv"), icons[1]);
				IrcProtocol.this.advancedOptions.append(
						IrcProtocol.lang.get("lutf8"), icons[1]);
				IrcProtocol.this.advancedOptions.append(
						IrcProtocol.lang.get("wutf8"), icons[1]);
				IrcProtocol.this.advancedOptions.setSelectedIndex(0,
						IrcProtocol.settings.socketPolling);
				IrcProtocol.this.advancedOptions.setSelectedIndex(1,
						IrcProtocol.settings.serverMessages);
				IrcProtocol.this.advancedOptions.setSelectedIndex(2,
						IrcProtocol.settings.detectUtf8);
				IrcProtocol.this.advancedOptions.setSelectedIndex(3,
						IrcProtocol.settings.writeUtf8);

				// The entry texts are the exact names stored in charsetName, because OK saves the
				// text of the selected entry.
				IrcProtocol.this.encodingOptions = new ChoiceGroup(
						IrcProtocol.lang.get("Encoding"), ChoiceGroup.POPUP);
				IrcProtocol.this.encodingOptions.append("ISO-8859-1",
						icons[2]);
				IrcProtocol.this.encodingOptions.append("ISO-8859-2",
						icons[2]);
				IrcProtocol.this.encodingOptions.append("UTF-8", icons[2]);
				IrcProtocol.this.encodingOptions.append("KOI8-R", icons[2]);
				IrcProtocol.this.encodingOptions.append("Windows-1251", icons[2]);
				IrcProtocol.this.encodingOptions.append("Windows-1255", icons[2]);
				// Maps the stored name to its entry position, e.g. "KOI8-R" selects 3; ISO-8859-1
				// and any name not in the list both select 0.
				if (!IrcProtocol.settings.charsetName.equals("ISO-8859-1")) {
					if (IrcProtocol.settings.charsetName.equals("ISO-8859-2")) {
						IrcProtocol.this.encodingOptions.setSelectedIndex(1,
								true);
					} else if (IrcProtocol.settings.charsetName.equals("UTF-8")) {
						IrcProtocol.this.encodingOptions.setSelectedIndex(2,
								true);						
					} else if (IrcProtocol.settings.charsetName.equals("KOI8-R")) {
						IrcProtocol.this.encodingOptions.setSelectedIndex(3,
								true);
					} else if (IrcProtocol.settings.charsetName.equals("Windows-1251")) {
						IrcProtocol.this.encodingOptions.setSelectedIndex(4,
								true);
					} else if (IrcProtocol.settings.charsetName.equals("Windows-1255")) {
						IrcProtocol.this.encodingOptions.setSelectedIndex(5,
								true);						
					} else {
						IrcProtocol.this.encodingOptions.setSelectedIndex(0,
								true);						
					}
				} else {
					IrcProtocol.this.encodingOptions
							.setSelectedIndex(0, true);
				}

				// Buffer length takes at most 3 digits, so up to 999; the tempLines field allows
				// 4.
				this.msgInBuffer = new TextField(IrcProtocol.lang.get("msginbuf"),
						new Integer(IrcProtocol.settings.maxLines).toString(),
						3, TextField.NUMERIC);
				this.tempLines = new TextField(IrcProtocol.lang.get("templines"),
						new Integer(ServerConfig.tempLines).toString(), 4,
						TextField.NUMERIC);
				this.highlight = new TextField(IrcProtocol.lang.get("highlight"),
						IrcProtocol.settings.highlight, 50, TextField.ANY);
				Form form = new Form(IrcProtocol.lang.get("Advanced"));
				form.append(this.advancedOptions);
				form.append(this.encodingOptions);
				form.append(this.msgInBuffer);
				form.append(this.tempLines);
				form.append(this.highlight);

				this.menuState = 4;

				form.addCommand(this.okCommand);
				form.addCommand(this.cancelCommand);
				form.setCommandListener(this);
				this.display.setCurrent(form);

				return;
			} else if (cmd == this.interfaceCommand) {

				try {
					icons[1] = CalraRel.createImage("/icons/arrow.png", "CyveTia.z");
				} catch (Exception e) {
				}

				try {
					icons[2] = CalraRel.createImage("/icons/arrow3.png", "CyveTia.z");
				} catch (Exception e) {
				}
				// Entries 0 to 4 must keep the same order as the isSelected reads in the state 5
				// block.
				IrcProtocol.this.interfaceOptions = new ChoiceGroup(
						IrcProtocol.lang.get("Interface"), ChoiceGroup.MULTIPLE);
				IrcProtocol.this.interfaceOptions.append(
						IrcProtocol.lang.get("statusmsg"), icons[1]);
				IrcProtocol.this.interfaceOptions.append(
						IrcProtocol.lang.get("tstamp"), icons[1]);
				IrcProtocol.this.interfaceOptions.append(
						IrcProtocol.lang.get("Colors"), icons[1]);
				IrcProtocol.this.interfaceOptions.append(
						IrcProtocol.lang.get("mIRCColors"), icons[1]);
				IrcProtocol.this.interfaceOptions.append(
						IrcProtocol.lang.get("connectbox"), icons[1]);
				IrcProtocol.this.interfaceOptions.setSelectedIndex(0,
						IrcProtocol.settings.statusMessages);
				IrcProtocol.this.interfaceOptions.setSelectedIndex(1,
						IrcProtocol.settings.timestamps);
				IrcProtocol.this.interfaceOptions.setSelectedIndex(2,
						IrcProtocol.settings.colours);
				IrcProtocol.this.interfaceOptions.setSelectedIndex(3,
						IrcProtocol.settings.mircColours);
				IrcProtocol.this.interfaceOptions.setSelectedIndex(4,
						IrcProtocol.settings.connectBox);
				IrcProtocol.this.fontSizeOptions = new ChoiceGroup(
						IrcProtocol.lang.get("FontSize"), ChoiceGroup.POPUP);
				IrcProtocol.this.fontSizeOptions.append(
						IrcProtocol.lang.get("Small"), icons[2]);
				IrcProtocol.this.fontSizeOptions.append(
						IrcProtocol.lang.get("Normal"), icons[2]);
				IrcProtocol.this.fontSizeOptions.append(
						IrcProtocol.lang.get("Big"), icons[2]);
				IrcProtocol.this.fontSizeOptions.append(
						IrcProtocol.lang.get("Internal"), icons[2]);
				// fontSize must lie in 0 to 3, matching the four entries appended above, or
				// setSelectedIndex throws.
				IrcProtocol.this.fontSizeOptions
						.setSelectedIndex(IrcProtocol.settings.fontSize, true);
				Form form = new Form(IrcProtocol.lang.get("Interface"));
				form.append(this.interfaceOptions);
				form.append(this.fontSizeOptions);

				this.menuState = 5;

				form.addCommand(this.okCommand);
				form.addCommand(this.cancelCommand);
				form.setCommandListener(this);
				this.display.setCurrent(form);

				return;
			} else if (cmd == this.proxyCommand) {
				this.useProxyOption = new ChoiceGroup(IrcProtocol.lang.get("Proxy"),
						ChoiceGroup.MULTIPLE);
				this.useProxyOption.append(IrcProtocol.lang.get("UseProxy"), null);
				this.useProxyOption.setSelectedIndex(0,
						IrcProtocol.settings.proxyEnabled);

				this.proxyServer = new TextField(IrcProtocol.lang.get("ProxyServer"),
						IrcProtocol.settings.proxyHost, 200, TextField.URL);
				this.proxyPort = new TextField(IrcProtocol.lang.get("ProxyPort"),
						new Integer(IrcProtocol.settings.proxyPort).toString(),
						5, TextField.NUMERIC);
				this.proxyPassword = new TextField(IrcProtocol.lang.get("ProxyPassword"),
						IrcProtocol.settings.proxyPassword, 10,
						TextField.PASSWORD | TextField.ANY);
				// The poll time field takes at most 2 digits, so values run from 0 to 99.
				this.proxyOut = new TextField(IrcProtocol.lang.get("proxyout"),
						new Integer(IrcProtocol.settings.proxyPollTime)
								.toString(), 2, TextField.NUMERIC);
				Form form = new Form(IrcProtocol.lang.get("Proxy"));

				form.append(this.useProxyOption);
				form.append(this.proxyServer);
				form.append(this.proxyPort);
				form.append(this.proxyPassword);
				form.append(this.proxyOut);

				this.menuState = 6;

				form.addCommand(this.okCommand);
				form.addCommand(this.cancelCommand);
				form.setCommandListener(this);
				this.display.setCurrent(form);

				return;
			} else if (cmd == this.cmdMiscCommand) {
				
				try {
					icons[4] = CalraRel.createImage("/icons/arrow1.png", "CyveTia.z");
				} catch (Exception e) {
				}
				// Rebuilt on every open, with icons[4] loaded just before it.
				cmdMiscList=new List(IrcProtocol.lang.get("cmdmisc"), List.IMPLICIT);
				cmdMiscList.append(IrcProtocol.lang.get("About"), icons[4]);
				cmdMiscList.append(IrcProtocol.lang.get("DeviceInfo"), icons[4]);
				cmdMiscList.append(IrcProtocol.lang.get("Update"), icons[4]);
				cmdMiscList.append(IrcProtocol.lang.get("Agreement"), icons[4]);
			cmdMiscList.addCommand(this.backCommand);
			// Commands on this list are handled by MiscMenuListener, not by commandAction in this
			// class.
			cmdMiscList.setCommandListener(new MiscMenuListener(this));
			this.display.setCurrent(cmdMiscList);
				return;
			} else {
				return;
			}

			// Profile list: OK, Cancel and Select all store the highlighted entry as the
			// selection, save it and load that profile; an empty list gives index -1.
			if (this.menuState == 1) {
				this.menuState = 0;

				IrcProtocol.settings.selectedIndex = this.profileList
						.getSelectedIndex();
				IrcProtocol.settings.saveSelection();

				this.profileList = null;

				IrcProtocol.settings
						.loadProfile(IrcProtocol.settings.selectedIndex);

				this.display.setCurrent(IrcProtocol.mainMenu);
			} else if (this.menuState == 2 || this.menuState == 3) {
				// Read before menuState is changed below, since it records whether this form edits
				// or adds.
				boolean replace = (this.menuState == 3);

				if (cmd == this.okCommand) {
					// An empty nick stops here before anything is copied, so menuState stays 2 or
					// 3 and the next OK or Cancel is still handled by this block.
					if (this.nick.getString().equals("")) {
						Alert warn = new Alert("WARNING", "Nick must be set", null,
								AlertType.WARNING);
						warn.setTimeout(Alert.FOREVER);
						this.display.setCurrent(warn);

						return;
					}
					this.menuState = 1;

					IrcProtocol.settings.profileName = this.profileName
							.getString();
					IrcProtocol.settings.nickname = this.nick.getString();
					IrcProtocol.settings.secondNick = this.secondNick.getString();
					IrcProtocol.settings.serverHost = this.server.getString();
					// Blank or non-numeric text gives 0, e.g. "6667" gives 6667 and "" gives 0.
					IrcProtocol.settings.serverPort = parseIntOrZero(port
							.getString());
					IrcProtocol.settings.channels = this.channels.getString();
					IrcProtocol.settings.ident = this.ident.getString();
					IrcProtocol.settings.realName = this.realName.getString();
					IrcProtocol.settings.awayMessage = this.awayMessage.getString();
					IrcProtocol.settings.awaySuffix = this.awaySuffix.getString();
					IrcProtocol.settings.nickServPassword = this.nsPassword.getString();
					IrcProtocol.settings.quitMessage = this.quitMsgText.getString();
					IrcProtocol.settings.serverPassword = this.password.getString();

					// Edits overwrite the highlighted index; a new profile goes at
					// recordIds.length, one past the last profile, e.g. 3 when three exist.
					if (replace) {
						IrcProtocol.settings.saveProfile(this.profileList
								.getSelectedIndex());
					} else {
						IrcProtocol.settings
								.saveProfile(IrcProtocol.settings.recordIds.length);
					}
				}

				// Both OK and Cancel return to the profile list state and clear the form field
				// references.
				this.menuState = 1;
				this.profileName = null;
				this.nick = null;
				this.secondNick = null;
				this.server = null;
				this.port = null;
				this.channels = null;
				this.ident = null;
				this.realName = null;
				this.awayMessage = null;
				this.awaySuffix = null;
				this.nsPassword = null;
				this.quitMsgText = null;
				this.password = null;

				// After OK the list is rebuilt so a new or renamed profile shows; Cancel reuses
				// the list still held in profileList.
				if (cmd == this.okCommand) {
					this.commandAction(this.profilesCommand, null);
				} else {
					this.display.setCurrent(this.profileList);
				}
			} else if (this.menuState == 4) {
				// Cancel discards the edits: settings change only on OK, but the form references
				// are cleared either way.
				this.menuState = 0;

				if (cmd == this.okCommand) {
					IrcProtocol.settings.socketPolling = this.advancedOptions.isSelected(0);
					IrcProtocol.settings.serverMessages = this.advancedOptions.isSelected(1);
					IrcProtocol.settings.detectUtf8 = this.advancedOptions.isSelected(2);
					IrcProtocol.settings.writeUtf8 = this.advancedOptions.isSelected(3);
					// Stores the entry text itself, e.g. selecting entry 4 stores "Windows-1251".
					IrcProtocol.settings.charsetName = this.encodingOptions
							.getString(this.encodingOptions.getSelectedIndex());
					IrcProtocol.settings.maxLines = parseIntOrZero(this.msgInBuffer
							.getString());
					ServerConfig.tempLines = parseIntOrZero(this.tempLines
							.getString());
					IrcProtocol.settings.highlight = this.highlight.getString();
					IrcProtocol.settings.saveConnectionOptions();
				}

				this.advancedOptions = null;
				this.encodingOptions = null;
				this.msgInBuffer = null;
				this.tempLines = null;
				this.highlight = null;
				this.display.setCurrent(IrcProtocol.mainMenu);
			} else if (this.menuState == 5) {
				this.menuState = 0;

				if (cmd == this.okCommand) {
					IrcProtocol.settings.statusMessages = this.interfaceOptions
							.isSelected(0);
					IrcProtocol.settings.timestamps = this.interfaceOptions
							.isSelected(1);
					IrcProtocol.settings.colours = this.interfaceOptions
							.isSelected(2);
					IrcProtocol.settings.mircColours = this.interfaceOptions.isSelected(3);
					IrcProtocol.settings.connectBox = this.interfaceOptions.isSelected(4);
					// A popup always has one entry selected, so this stores 0 to 3, the range the
					// interface form needs when it is opened again.
					IrcProtocol.settings.fontSize = this.fontSizeOptions
							.getSelectedIndex();
					IrcProtocol.settings.saveDisplayOptions();
				}

				this.interfaceOptions = null;
				this.fontSizeOptions = null;
				this.display.setCurrent(IrcProtocol.mainMenu);
			} else if (this.menuState == 6) {
				// Same pattern as the other forms: copy and save only on OK, then clear references
				// and show the main menu.
				this.menuState = 0;

				if (cmd == this.okCommand) {
					IrcProtocol.settings.proxyEnabled = this.useProxyOption
							.isSelected(0);
					IrcProtocol.settings.proxyHost = this.proxyServer.getString();
					IrcProtocol.settings.proxyPort = parseIntOrZero(this.proxyPort
							.getString());
					IrcProtocol.settings.proxyPassword = this.proxyPassword.getString();
					IrcProtocol.settings.proxyPollTime = parseIntOrZero(this.proxyOut
							.getString());
					IrcProtocol.settings.saveProxyOptions();
				}

				this.useProxyOption = null;
				this.proxyServer = null;
				this.proxyPort = null;
				this.proxyPassword = null;
				this.proxyOut = null;
				this.display.setCurrent(IrcProtocol.mainMenu);
			}
		}
	}

	public void pauseApp() {
	}

	/**
	 * A conditional destroy while connected is refused by throwing; an unconditional one first
	 * sends QUIT through sendMessage. The one-second pause runs whenever the proxy is enabled,
	 * whether or not a QUIT was sent.
	 */
	public void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		if (IrcProtocol.ircConnection != null
				&& IrcProtocol.ircConnection.isConnected()) {
			if (!unconditional) {
				throw new MIDletStateChangeException("IRC is still connected");
			}

			IrcProtocol.sendMessage("QUIT : User closed connection by the Red key");
		}
		// wait briefly before exiting when a proxy is used
		if (IrcProtocol.settings.proxyEnabled)
			try {
				Thread.sleep(1000);
			} catch (InterruptedException err) {
			}
	}

	/**
	 * Returns 0 for text that does not parse, e.g. "80" gives 80 while "" or "8a" give 0;
	 * Integer.parseInt also throws NumberFormatException on null, so null gives 0.
	 */
	private static int parseIntOrZero(String s) {
		int value;

		try {
			value = Integer.parseInt(s);
		} catch (NumberFormatException err) {
			value = 0;
		}

		return value;
	}

	public static void sendLine(String s) {
		// Only valid after Connect has run, since ircConnection and messagePump stay null until
		// then. CRLF ends each IRC line as the protocol requires. An error line from sendLine goes
		// to the status window, and the pump is still woken.
		if (IrcProtocol.ircConnection.isConnected()) {
			s = IrcProtocol.ircConnection.sendLine(s + "\r\n");

			if (s != null) {
				IrcProtocol.windowManager.getStatusWindow().pushLine(s);
			}

			IrcProtocol.messagePump.wake(true);
		}
	}

	/**
	 * Like the send methods, this needs a prior Connect, since messagePump stays null until then.
	 */
	public static void wakeMessagePump() {
		IrcProtocol.messagePump.wake(true);
	}

	/**
	 * Follows the same steps as sendLine: appends CRLF, sends only while connected, pushes any
	 * returned error line to the status window and wakes the pump; destroyApp uses it to send
	 * QUIT.
	 */
	public static void sendMessage(String s) {
		if (IrcProtocol.ircConnection.isConnected()) {
			s = IrcProtocol.ircConnection.sendLine(s + "\r\n");

			if (s != null) {
				IrcProtocol.windowManager.getStatusWindow().pushLine(s);
			}

			IrcProtocol.messagePump.wake(true);
		}
	}

	/**
	 * Both counters come from the current connection, so they need a prior Connect and reset
	 * whenever Connect builds a new one.
	 */
	public static int getReceivedCount() {
		return IrcProtocol.ircConnection.getBytesReceived();
	}

	public static int getSentCount() {
		return IrcProtocol.ircConnection.getBytesSent();
	}

	/**
	 * Fetches the English news text over HTTP and shows it in a MessageBox; a read failure
	 * propagates as IOException.
	 */
	public final void showEnglishNews() throws IOException {
		StreamConnection sc = null;
		InputStream is = null;
		StringBuffer sb = new StringBuffer();		
		int ch;
		{
			try {
				//open stream on URL
				sc = (StreamConnection) FakeConnector.open("http://news.example/update/cyvetia/update.eng");
				//Open data istream
				is = sc.openInputStream();				
				//read incoming data
				while((ch = is.read()) != -1) {
					// Each byte becomes one char from 0 to 255, so multi-byte text is not decoded
					// here.
					sb.append((char)ch);
				}
				//Message Box here
				CalraRel.out.println(sb.toString());
				newsForm=new MessageBox(this.display,this, null, null, null, "Update/News", sb.toString(), 8, 7);		
			} finally {
				// Closes the stream and the connection on success and on failure; after a failure
				// the exception propagates before setCurrent, so the display stays unchanged.
				if(is != null) is.close();
				if(sc != null) sc.close();
			}

			// The box is shown first, then given the Yeah command and a MiscMenuListener that
			// handles its commands.
			this.display.setCurrent(newsForm);
			newsForm.addCommand(yeahCommand);
			newsForm.setCommandListener(new MiscMenuListener(this));
		}
	}
	/**
	 * Same fetch and display steps as showEnglishNews, with a decoding step added before the box
	 * is built.
	 */
	public final void showRussianNews() throws IOException {
		StreamConnection sc = null;
		InputStream is = null;
		StringBuffer sb = new StringBuffer();		
		int ch;
		{
			try {
				//open stream on URL
				sc = (StreamConnection) FakeConnector.open("http://news.example/update/cyvetia/update.rus");
				//Open data istream
				
				is = sc.openInputStream();				
				//read incoming data
				while((ch = is.read()) != -1) {
					sb.append((char)ch);
				}
				//Message Box here
				CalraRel.out.println(sb.toString());
				String myNews=sb.toString();
				try {
					// Encoding the byte-per-char string as ISO-8859-1 gives back the exact bytes
					// read, since every char is below 256; readText then decodes them, and on
					// UTFDataFormatException the undecoded text is shown instead.
					myNews = Connection.readText(myNews.getBytes("ISO-8859-1"), false);
				} catch (UTFDataFormatException err) {
				}

				newsForm=new MessageBox(this.display,this, null, null, null, "Обновление/Новости", myNews, 8, 7);		
			} finally {
				if(is != null) is.close();
				if(sc != null) sc.close();
			}

			this.display.setCurrent(newsForm);
			newsForm.addCommand(yeahCommand);
			newsForm.setCommandListener(new MiscMenuListener(this));
		}
	}

	/**
	 * Static package-level accessors that expose private instance state to code in the same
	 * package; the instance is passed in because the methods are static.
	 */
	static FakeDisplay getDisplay(IrcProtocol protocol) {
		return protocol.display;
	}

	static List getCmdMiscList() {
		return cmdMiscList;
	}

	static Command getBackCommand(IrcProtocol protocol) {
		return protocol.backCommand;
	}

	static Command getYeahCommand(IrcProtocol protocol) {
		return protocol.yeahCommand;
	}

	/**
	 * Repeats the static initializer; after staticSuperCleaningRoutine this must run before a new
	 * instance is constructed, because the constructor writes into icons.
	 */
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("CyveTia.z");
		icons = new Image[5];
	}

	/**
	 * Clears every static reference; afterwards the static send, wake and count methods need a new
	 * instance and a new Connect before use.
	 */
	public static void staticSuperCleaningRoutine() {
		mainMenu = null;
		icons = null;
		lang = null;
		langCode = null;
		ircConnection = null;
		messagePump = null;
		windowManager = null;
		settings = null;
		quitMessage = null;
		cmdMiscList = null;
	}
	
}
