/*
 * Runs the game's MIDlet lifecycle. The constructor reads descriptor properties and builds the
 * splash, help, menu and game screens once. The static ScreenNo records the current screen (0
 * splash, 1 menu, 2 game), so startApp and initRateMe can return to it. A rate-me flow keeps a run
 * count in a one-byte record store entry: checkRateMe raises it and shows a prompt when it reaches
 * 3, and commandAction handles the prompt's commands.
 */
package moving;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Midlet   extends MIDlet implements CommandListener {

	private SplashScreen splashScreen;
        private ImageScaler helpScreen;
	private MainMenuCanvas menuScreen;
	GameCanvas gameScreen;
        public boolean isSoundOn;		
	public static String App_ID = "";
	public static String App_Store = "";
        public static Midlet Jigsaw;
        
	public Midlet() {
                        		    
                App_ID = getAppProperty("App-ID");    	
		App_Store = getAppProperty("Store");
                                
                // The descriptor must define isSoundOn, because equals is called directly on the
                // property value; only the exact string true turns sound on.
                if(getAppProperty("isSoundOn").equals("true")){
                    isSoundOn = true;
                }else{
                    isSoundOn = false;
                }
                
                ScreenNo = 0;	
                
		// Static handle on the running MIDlet for code that has no reference to it.
		Jigsaw = this;		
                splashScreen = new SplashScreen(this);
		helpScreen = new ImageScaler(this);
		menuScreen = new MainMenuCanvas(this);
		gameScreen = new GameCanvas(this);
	}
        
        protected void destroyApp(boolean arg0) {
	}
	

	public void StartMenuScreen() {
            ScreenNo = 1;
            Display.getDisplay(this).setCurrent(menuScreen);
	}
        
        /**
         * Chooses the starting game state before resetting: releasing an open MenuScreen sends the
         * game to its menu state, and otherwise it starts in the shop state.
         */
        public void StartGameScreen() {
            ScreenNo = 2;
            
            if(MenuScreen.instance !=  null)
            {
                MenuScreen.release();
                GameCanvas.gameState = GameCanvas.STATE_MENU;
            }
            else
            {
                GameCanvas.gameState = GameCanvas.STATE_SHOP;
            }
            
            gameScreen.resetGame();
            Display.getDisplay(this).setCurrent(gameScreen);
        }
	
        /**
         * Any failure to open the URL is swallowed.
         */
        public void iOpenUrl(String aUrl) {
            System.out.println("oepn URL"+aUrl);
            try {
                platformRequest(aUrl);
            } catch (Exception ex) {
               
            }
	}

	public void midpStart() {
		initRateMe();
	}

	public void midpStop() {
		destroyApp(true);
		notifyDestroyed();
	}
	
	protected void pauseApp() {
	 
        }
	 
	// ******** Rate Me ******** //
	public static int ScreenNo;
	private static String contentNo = "";
	private static String commentsUrl = "";
	public static Command RATEME_NOW;
	public static Command RATEME_LATER;
	public static Command RATEME_CANCEL;
	private unnamed.LocaleStrings strings;
	private Form rateForm = null;
	private int rateCount;
	private unnamed.ScreenStack rateDialog = null;

	/**
	 * Loads localized strings, creates the three rate commands and the rate form, and shows the
	 * form through rateDialog. It then sets the display from ScreenNo: 1 shows the menu, 2 the
	 * game, and anything else the help screen.
	 */
	protected final void initRateMe() {
    	
		// loading localized strings
		contentNo = getAppProperty("contentNo");
        
		System.out.println("contentNo" + contentNo);
        
		commentsUrl = "http://store.ovi.mobi/content/"+ contentNo +"/comments/add";// Link for rating.
		strings = unnamed.LocaleStrings.load(null);        
		// Creating commands
		RATEME_NOW	 = new Command(strings.get("RATE_ME_NOW"),	Command.OK,	2);
		RATEME_LATER = new Command(strings.get("RATE_ME_LATER"), Command.CANCEL, 3);
		RATEME_CANCEL = new Command(strings.get("RATE_ME_CANCEL"), Command.CANCEL, 4);
    	
		rateDialog = new unnamed.ScreenStack(this);
    	
		rateForm = new Form(this.strings.get("Dusk Racer"));
    	
		rateForm.setCommandListener(this);
		StringItem description = new StringItem(strings.get("LABEL"), strings.get("CONTENT") );
		rateForm.append(description);
    	
		rateDialog.showScreen(rateForm); 
    	
		if(ScreenNo == 1)
		{
			StartMenuScreen();
		}
		else if(ScreenNo == 2)
		{
			gameResume();
		}
		else
			Display.getDisplay(this).setCurrent(helpScreen);
    	
	}

	public void constructorMainApp() {}
    
	public void gameResumeMenu() {
		ScreenNo = 1;
		Display.getDisplay(this).setCurrent(menuScreen);
	}
	
	public void startApp() {
         
		 // On the first start ScreenNo is still 0 from the constructor, so the splash screen runs;
		 // later calls go back to the menu or the game.
		 if(ScreenNo == 0)
		 {
			 splashScreen.start(true);
			 Display.getDisplay(this).setCurrent(splashScreen); 
			 return;
		 }
		 
		 if(ScreenNo == 1)
		 {
       		StartMenuScreen();
		 }
		 else if(ScreenNo == 2)
    	 {

                gameResume();	    		
    	 }
	}

	public void gameResume() {
		Display.getDisplay(this).setCurrent(gameScreen);		
	}
	
	public void commandAction(Command cmnd, Displayable displayable) {

		if (cmnd == RATEME_NOW) {
			rateDialog.goBack();
            
			try {
				boolean finished = platformRequest(commentsUrl);
				// Storing 4 keeps the prompt from returning: the next checkRateMe raises it to 5,
				// past the value 3 that triggers it.
				saveRateCount(4);				
				// pause if the request can run alongside the MIDlet, otherwise exit
				if( finished == false) {
					notifyPaused();
				} else {
					notifyDestroyed();
				}
			}
			catch (Exception e)
			{
                	
				Alert error;
				error = new Alert( strings.get("RATE_ERROR_TITLE") );
				error.setString( strings.get("RATE_ERROR_MESSAGE") );
				error.setType( AlertType.ERROR );
				error.setTimeout(3000);
				Display.getDisplay(this).setCurrent(error, rateForm);
			}
		}
		else  if (cmnd == RATEME_LATER || cmnd == RATEME_CANCEL) {
			// Resetting to 0 makes the prompt appear again after three more calls to checkRateMe,
			// which count 1, 2, then 3.
			rateCount = 0;
			saveRateCount(rateCount);
			rateDialog.goBack();
    	}
    }
   
	public void checkRateMe() {
        	
		// Uses the first byte of the saved record, or 0 when there is none, then adds one and
		// saves it.
		byte [] storedData  = unnamed.Chaser.readRecord("RameMyAppSuper");
		
		rateCount = (storedData != null) ? storedData[0] : 0;		
		rateCount ++;
    	
		saveRateCount(rateCount);
		if(rateCount == 3) {		  	
			
			Alert rateAlert = new Alert(this.strings.get("RATE_ME_TITLE"));
			rateAlert.setString(strings.get("RATE_ME_MESSAGE"));
			rateAlert.setCommandListener(this);
			rateAlert.addCommand(RATEME_NOW);
			rateAlert.addCommand(RATEME_CANCEL);
			rateAlert.setTimeout(Alert.FOREVER);
			rateDialog.showScreen(rateAlert);            
		} 
    	
	}
    
	// keeps a single record holding the run count
	private static void saveRateCount(int count) {
		// The cast keeps only the low 8 bits of count.
		byte [] data 	  = new byte[1];
		data[0] = (byte)count;
		String recordName = "RameMyAppSuper";                
        		
		try {
			
			RecordStore store = RecordStore.openRecordStore(recordName, true);
        		
			// An existing record is replaced by deleting and recreating the whole store, so the
			// store never holds more than one record.
			if (store.getNumRecords() == 0)
			{
				store.addRecord(data, 0, data.length);				
			} else {
                	
				store.closeRecordStore();
				RecordStore.deleteRecordStore(recordName);
				store = RecordStore.openRecordStore(recordName, true);
				store.addRecord(data, 0, data.length);
			}
        		
			store.closeRecordStore();
		} catch (RecordStoreException err) {
			// On a store error the store is deleted, so the saved count is discarded.
			try {
				RecordStore.deleteRecordStore(recordName);
			}
			catch (RecordStoreException e) {
				
			}
		}
     }
	 
}
