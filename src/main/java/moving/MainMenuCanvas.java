/*
 * Draws and drives the game's main menu on a full-screen canvas. It shows five image-backed items
 * between a top and a bottom ad banner, plus help, about and disclaimer sub-screens, which it
 * paints and feeds input to according to the static currentMode. Key and touch handlers update the
 * static selectedMenu, where 0 is the top banner, 1 to 5 are the items and 6 is the bottom banner,
 * then repaint synchronously. Ad images and links are shared statics: they get a default at
 * construction and are replaced by the ads listener callbacks. Whenever the canvas size differs
 * from AppConfig's, input is ignored and a warning is drawn.
 */
package moving;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuCanvas extends Canvas  implements unnamed.AdsListener {

	/**
	 * Mode constants are plain mutable statics; currentMode is compared against them with ==, so
	 * their values must stay distinct.
	 */
	public static int MODE_MENU = 1;
	public static int MODE_HELP = 2;
	public static int MODE_ABOUT = 3;
	public static int MODE_DISCLAIMER = 4;
	private java.util.Timer adTimer;
	/**
	 * Static, so it is shared by every instance and readable outside the class; paint and every
	 * input handler branch on it.
	 */
	public static int currentMode = MODE_MENU;
	private int screenHeight = AppConfig.height;
	private int screenWidth = AppConfig.width;
	private int itemHeight = 30;
	private int itemGap = 10;
	private int itemCount = 5;
	/**
	 * Vertically centres the block of items: half the screen height minus half the total of
	 * itemCount heights and itemCount-1 gaps. With the defaults here on a 320-pixel screen,
	 * 160-(150+40)/2 gives 65; the constructor recomputes it once the real image height is known.
	 */
	private int firstItemY = screenHeight/2-(itemHeight*itemCount+itemGap*(itemCount-1))/2;
 	/**
 	 * Selection index shared with the input handlers: 0 means the top banner, 1 to itemCount the
 	 * menu items and itemCount+1 the bottom banner.
 	 */
 	public static int selectedMenu =1;
    /**
     * Index 0 gates the top banner and index 1 the bottom one; both start true, so the
     * constructor's selection range covers 0 to itemCount+1.
     */
    private boolean[] adVisible = {true, true};
    public static String bottomAdLink = "";
    public static String topAdLink = "";
    public static Image bottomAdImage = null;
    public static Image topAdImage = null;
    public static Image defaultAdImage;
    /**
     * Pixel shift applied to both banners on small screens, moving the top banner up and the
     * bottom banner down to leave room for the items.
     */
    public static int adInset = 0;
    private unnamed.AdManager adManager = null;
    /**
     * Lower and upper bounds of selectedMenu, used for wrap-around in keyPressed.
     */
    private int firstItem;
    private int lastItem;
        
    private Image[] menuImages = new Image[itemCount];
    private Image[] selectedMenuImages = new Image[itemCount];
    Midlet midlet =null;
    
    private final HelpScreen helpView;
    private final MenuScreen2 aboutView;
    private final AboutScreen disclaimerView;
    private Font menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private SplashScreen exitScreen;
    /**
     * Single row of labels indexed by item position; each is drawn centred over its item image.
     */
    private String[][] menuLabels = {{"Start","Disclaimer","Help","About","Exit" }};
    private Image background;
    /**
     * False while the canvas size differs from AppConfig, which suspends input and replaces the
     * menu with a warning.
     */
    private boolean sizeSupported;
        
	public MainMenuCanvas(Midlet mid) { 

        setFullScreenMode(true);        
         // Screens up to 320 pixels tall get the 15-pixel banner shift, no gap between items and a
         // small font; taller ones get a 5-pixel gap and a large font.
         if (screenHeight <= 320){
           adInset = 15;
           itemGap = 0;
           menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        }else{
          adInset = 0;
          itemGap = 5;
          menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
          
        }
        
       sizeSupported = true;
       new Preloader();
       this.exitScreen = new SplashScreen(mid);  
       this.midlet = mid;	  
       this.helpView = new HelpScreen(this);
       this.aboutView = new MenuScreen2(this);
       this.disclaimerView = new AboutScreen(this);
       // Passes this canvas as the ads listener, so adsReceived or adsReceivedError can replace
       // the banner images.
       adManager = new unnamed.AdManager(this.midlet, AppConfig.appId, this.getWidth() ,this.getHeight(), this, AppConfig.appStore, "false");        
       this.adManager.loadAds();
       loadImages();
        // Starts from the scaled default banner, so paint has images to draw before any ad
        // arrives.
        bottomAdImage = topAdImage = defaultAdImage;
        topAdLink = "http://www.studio.example/";
        bottomAdLink = "http://www.studio.example/";
        // Needs loadImages to have filled menuImages[0]. The item height comes from the scaled
        // image, so firstItemY is computed again: a 320-pixel screen gives 44-pixel items and no
        // gap, so firstItemY is 160-220/2 = 50.
        itemHeight =  menuImages[0].getHeight();
        firstItemY = screenHeight/2-(itemHeight*itemCount+itemGap*(itemCount-1))/2;
        
        // Created once per canvas; keyPressed cancels and clears it when Exit is chosen.
        if(adTimer == null){
                this.adTimer = new java.util.Timer();
                this.adTimer.schedule(new StartupTask(this), 5000l, 500);//5000 = 5 second ,500 = half a second
            }
        
        // A hidden top banner removes index 0 from the selection range and a hidden bottom banner
        // removes itemCount+1; with both shown the range is 0 to 6.
        if(adVisible[0]){
            firstItem = 0;
        }
        else{
            firstItem = 1;
        }
        if(adVisible[1])
        {
            lastItem = itemCount+1;
        }
        else{
            lastItem = itemCount;
        }
	}
    public final void refreshAds() {
        this.adManager.loadAds();
    }
    
    /**
     * Takes the image at index 0 and the link at index 1 of the vector and uses the same pair for
     * both banners. It falls back to the default image and link when the image is null.
     */
    public final void adsReceived(final Vector vector) {
        this.bottomAdImage = ((Image) vector.elementAt(0));
        this.bottomAdLink = (String) vector.elementAt(1);
		this.topAdImage = ((Image) vector.elementAt(0));
		this.topAdLink = (String) vector.elementAt(1);
        if (this.bottomAdImage == null) {
            this.bottomAdImage = defaultAdImage;
            this.bottomAdLink = "http://www.studio.example/";
        }
		if (this.topAdImage == null) {
            this.topAdImage = defaultAdImage;
            this.topAdLink = "http://www.studio.example/";
        }
    }

    /**
     * Any ad failure, whatever its code, puts the default image and link back on both banners.
     */
    public final void adsReceivedError(final int i) {
        try {
            this.topAdImage = (this.bottomAdImage = defaultAdImage);
            this.bottomAdLink = "http://www.studio.example/";
            this.topAdLink = "http://www.studio.example/";
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
   /**
    * Only the exact AppConfig size counts as supported; any other size, such as a rotated screen,
    * clears the flag that paint and the input handlers check.
    */
   protected final void sizeChanged(int w, int h) {
            if(w == AppConfig.width && h == AppConfig.height){
            this.sizeSupported = true;
        }
        else{
            this.sizeSupported = false;
        }
        
    }
  /**
   * Every item shares one scaled normal image and one scaled selected image, each sized as fixed
   * fractions of the screen; the labels drawn on top tell them apart. A failed load is only
   * printed, which leaves the arrays partly or fully null.
   */
  private void loadImages() {
        try {
            defaultAdImage = ImageScaler.scale(Image.createImage("/res/add.png"), screenWidth, 50);
            Image base = ImageScaler.scale(Image.createImage("/res/menu/1.png"), (int) (0.5541666666666667 * screenWidth), (int) (screenHeight * 0.1375));
            Image baseSelected = ImageScaler.scale(Image.createImage("/res/menu/1s.png"), (int) (0.5833333333333334 * screenWidth), (int) (screenHeight * 0.125));
            
            for (int i = 0; i < itemCount; i++) {
                System.out.println("Loading "+i);
                menuImages[i] = base;
                selectedMenuImages[i] = baseSelected;
            }
            
            background =  ImageScaler.scale(Image.createImage("/res/background.png"), screenWidth, screenHeight);
        } catch (Exception e) {
            System.out.println(e.toString());
                       
        }

    }
  
  /**
   * Clears to white, centres the background, then draws the banners and either the item list or
   * the active sub-screen.
   */
  public final void paint(Graphics g) {

            if (!this.sizeSupported) {
                        drawUnsupportedOrientation(g, this.getWidth(), this.getHeight());
                   return;
            } 
        
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(background, screenWidth/2, screenHeight/2, Graphics.HCENTER|Graphics.VCENTER);
         // Any exception while drawing the banner area is swallowed, so the menu below still
         // paints.
         try{
        // A 2-pixel strip at the lower edge marks the top banner when it is selected; the bottom
        // banner's highlight fills a rectangle starting just above it.
        if(selectedMenu == 0){
            g.setColor(0xf6ea2e);
            g.fillRect(0, 50 -adInset, bottomAdImage.getWidth(), 2);
        }
        if(selectedMenu == itemCount+1){
            g.setColor(0xf6ea2e);
            g.fillRect(0, screenHeight -50-2+adInset, topAdImage.getWidth(), topAdImage.getHeight());
        }
		 // The top banner is anchored by its bottom edge at 50-adInset, so on small screens its
		 // upper 15 pixels fall off the canvas.
		 if(adVisible[0])
                g.drawImage(topAdImage,0 ,50  -adInset,Graphics.BOTTOM|Graphics.LEFT);
		 if(adVisible[1])
            g.drawImage(bottomAdImage,0 ,screenHeight -50+adInset,Graphics.TOP|Graphics.LEFT);
        }
        catch(Exception ex){
            
        }
    // Resets the clip to the whole screen before the menu or sub-screen draws.
    g.setClip(0, 0, screenWidth, screenHeight);
    g.setColor(0xffffff);
    
		if(currentMode == MODE_MENU)
		{
                    int y = firstItemY;
                    for(int i=0;i<itemCount;i++){
                             // Item i is selected when selectedMenu equals i+1, because index 0 is
                             // reserved for the top banner.
                             if(selectedMenu == i+1)
                                 g.drawImage(selectedMenuImages[i], screenWidth/2, y, Graphics.HCENTER|Graphics.TOP);
                             else
                                 g.drawImage(menuImages[i], screenWidth/2, y, Graphics.HCENTER|Graphics.TOP);
                            g.setFont(menuFont);
                            g.setColor(0xfff200);
                            // Centres the label vertically on the item image: the image midpoint
                            // minus half the font height.
                            g.drawString(menuLabels[0][i], screenWidth/2, y+menuImages[0].getHeight()/2-menuFont.getHeight()/2, Graphics.HCENTER|Graphics.TOP);
                            y += itemGap+itemHeight;
                    }
		}
		else if(currentMode == MODE_HELP)
		{
			helpView.paint(g);
		}
		else if(currentMode == MODE_ABOUT)
		{
			aboutView.paint(g);
		}
                else if(currentMode == MODE_DISCLAIMER)
		{
		     disclaimerView.paint(g);
		}
	}
	
    /**
     * Queues a repaint and blocks until it is done, so the screen shows the new state before the
     * handler returns.
     */
    public final void repaintNow() {
            this.repaint();
            this.serviceRepaints();
    }
    
	/**
	 * In menu mode, key code -1 steps the selection back and -2 steps it forward, both wrapping
	 * between firstItem and lastItem, and -5 activates the current selection. Other modes pass the
	 * key to the active sub-screen, and every supported call ends with a synchronous repaint.
	 */
	protected final void keyPressed(int keyCode) {
            if (!this.sizeSupported) {
                    return;
            }

            if(currentMode == MODE_MENU)
            {
                System.out.println("selectedMenu ="+selectedMenu);
                 switch( keyCode ) {
                         case -1:
                                 // With both banners shown, decrementing from 0 gives -1, which is
                                 // below firstItem 0, so the selection wraps to 6.
                                 if(--selectedMenu < firstItem){
                                         selectedMenu = lastItem;
                                 }
                         break;
                         case -2:
                                 if(++selectedMenu > lastItem){
                                         selectedMenu = firstItem;
                                 }
                         break;
                                   case -5 :
                         if(selectedMenu == 0){
                            this.openTopLink();
                         }else if(selectedMenu == 1){
    				midlet.StartGameScreen();
    			}
                                else if(selectedMenu == 2)
		    	    {
		    		// While a MenuScreen instance exists, items 2 to 4 release it, put the game
		    		// into its menu state and show the game canvas instead of a sub-screen. The
		    		// break leaves the switch before currentMode changes.
		    		if(MenuScreen.instance !=  null)
		    		{
		    			MenuScreen.release();
		    	        GameCanvas.gameState = GameCanvas.STATE_MENU;
		    	    	this.midlet.gameResume();
		    	    	break;
		    		}
		    		// Item 2 is labelled Disclaimer and opens MODE_DISCLAIMER, which
		    		// disclaimerView paints.
		    		currentMode = MODE_DISCLAIMER;
		    	}
			    
                                else if(selectedMenu == 3)
		    	     {
			    		if(MenuScreen.instance !=  null)
			    		{
			    			MenuScreen.release();
			    	        GameCanvas.gameState = GameCanvas.STATE_MENU;
			    	    	this.midlet.gameResume();
			    	    	break;
			    		}
			    		currentMode = MODE_HELP;
	                     }
			    else if(selectedMenu == 4)
			    	     {
			    		if(MenuScreen.instance !=  null)
			    		{
			    			MenuScreen.release();
			    	        GameCanvas.gameState = GameCanvas.STATE_MENU;
			    	    	this.midlet.gameResume();
			    	    	break;
			    		}
			    		currentMode = MODE_ABOUT;
			    	}
			    else if(selectedMenu == 5)
                    {
                        // Exit stops the game timer and cancels the ad timer before the exit
                        // screen is shown, so neither keeps firing behind it.
                        this.midlet.gameScreen.stopGameTimer();
                        if(this.adTimer != null){
                                this.adTimer.cancel();
                                this.adTimer = null;
                         }
                         this.exitScreen.start(false);
                         Display.getDisplay(this.midlet).setCurrent(this.exitScreen);
        
                    }
                                 else if(selectedMenu == 6){
                                    this.openBottomLink();
                        }

                    break;

                 }
             }
             else if(currentMode == MODE_HELP)	helpView.handleCommand(keyCode);
             else if(currentMode == MODE_ABOUT) aboutView.handleCommand(keyCode);
			 else if(currentMode == MODE_DISCLAIMER) disclaimerView.handleCommand(keyCode);
             
			 repaintNow();
	}
        /**
         * Asks the platform to open the current top banner link; a failure is only printed.
         */
        private void openTopLink(){
            try{
           midlet.platformRequest(topAdLink);
        }
        catch(Exception ex){
            System.out.println("Add");
        }
    }
    private void openBottomLink(){
        try{
       midlet.platformRequest(bottomAdLink);
        }
        catch(Exception ex){
            System.out.println("Add");
        }
    }
    
	/**
	 * In menu mode the touch point becomes a selection that is activated at once through
	 * keyPressed(-5); in the other modes it only checks banner or link regions.
	 */
	protected final void pointerPressed(int x, int y) {

            if (!this.sizeSupported) {
                    return;
            }

            System.out.println("menu X = "+x+" y = "+y);
           
            if(currentMode == MODE_MENU)
            {
                 // Touches above 50-adInset hit the top banner, and touches at or below
                 // screenHeight-50+adInset hit the bottom one.
                 if(y < (50-adInset)){
                    System.out.println("Top ADS");
                    selectedMenu = 0;
                    
                    
                }
                else if(y >= (this.screenHeight-50 +adInset))
                {
                    System.out.println("Bottum ADS");
                    selectedMenu = (this.itemCount+1);
                }
                else{
                    // Maps y to a 1-based item index by row pitch. With firstItemY 50, itemHeight
                    // 44 and no gap: y 50 gives 44/44 = 1, y 94 gives 88/44 = 2, and y 40, just
                    // below the top banner, gives 34/44 = 0, which activates the top banner link.
                    selectedMenu = (y-firstItemY+itemHeight+itemGap)/(itemHeight+itemGap);
                   System.out.println("selectedMenu = "+selectedMenu);
                }
                 keyPressed(-5);
             }
             else if(currentMode == MODE_HELP)
             {
                 if(y < bottomAdImage.getHeight())
                 {
                     System.out.println("Top ADS");
                 }
                 else if(y >= helpView.screenHeight-bottomAdImage.getHeight())
    		   {
                     System.out.println("Bottum ADS");
                 }
             }
                 else if(currentMode == MODE_ABOUT)
             {
                 if(y < bottomAdImage.getHeight())
                 {
                     System.out.println("Top ADS");
                     // In about mode the top banner, the link band and the bottom banner map to
                     // selectedItem 0, 1 and 2.
                     aboutView.selectedItem = 0;
                 }
                 else if(y >= aboutView.screenHeight-bottomAdImage.getHeight())
                 {
                     System.out.println("Bottum ADS");
                     aboutView.selectedItem = 2;
                 }
                 else if((y >= ((aboutView.screenHeight-50)-(aboutView.font.getHeight()+15))) && (y < (aboutView.screenHeight-50)))
                 {
                     System.out.println("HyperLink");
                     // The link band is the font height plus 15 pixels tall and ends where the
                     // bottom 50-pixel banner area begins.
                     aboutView.selectedItem =1;
                 }
                }
				else if(currentMode == MODE_DISCLAIMER)
		     {
                 if(y < bottomAdImage.getHeight())
                 {
                     System.out.println("Top ADS");
                 }
                  else if(y >= disclaimerView.screenHeight-bottomAdImage.getHeight())
    		   {
                     System.out.println("Bottom ADS");
                 }
            }
            
            repaintNow();
	}

	/**
	 * A touch release goes to the active sub-screen's handlePointerPressed, or to the game's menu
	 * screen when currentMode equals GameCanvas.STATE_MENU. In menu mode a release does nothing,
	 * because activation already happened on press.
	 */
	protected final void pointerReleased(int x, int y) {
            if (!this.sizeSupported) {
                    return;
            }

            if(currentMode == MODE_MENU)
            {

            }
            else if(currentMode == MODE_HELP) helpView.handlePointerPressed(x, y);
            else if(currentMode == MODE_ABOUT) aboutView.handlePointerPressed(x, y);
	   else if(currentMode == MODE_DISCLAIMER) disclaimerView.handlePointerPressed(x, y);
            else if(currentMode == GameCanvas.STATE_MENU) midlet.gameScreen.menuScreen.pointerReleased(x, y);
            repaintNow();
	}
	/**
	 * Dragging changes no state; it only repaints while the size is supported.
	 */
	protected final void pointerDragged(int x, int y) {
            if (this.sizeSupported) {
                    this.repaintNow();
            }
	}
	/**
	 * Fills the given area with a dark colour and writes the four warning lines centred at fixed
	 * rows 20 pixels apart.
	 */
	private void drawUnsupportedOrientation(Graphics g, int w, int h) {

            g.setColor(0x191919);
            g.fillRect(0, 0, w, h);
            g.setColor(0xffffff);
            g.drawString("screen orientation change", w/2, 55, Graphics.HCENTER|Graphics.TOP);
            g.drawString("is not supported", w/2, 75, Graphics.HCENTER|Graphics.TOP);
            g.drawString("Please switch back to", w/2, 95, Graphics.HCENTER|Graphics.TOP);
            g.drawString("previous screen orientation", w/2, 115, Graphics.HCENTER|Graphics.TOP);

    }
}
