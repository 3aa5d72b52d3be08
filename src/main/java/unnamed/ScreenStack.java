package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Utility class for managing screen navigation using a stack.
 * 
 */
public final class ScreenStack {

	private Stack screenStack;
	private MIDlet midlet;
	/**
	 * Remembers the last screen shown, used when the display reports no current screen.
	 */
	private Displayable currentScreen;

	public ScreenStack(MIDlet midlet) {
		this.midlet = midlet;
		this.screenStack = new Stack();
	}

	/**
	 * Displays the given screen and adds the current displayable to the stack.    
	 * 
	 * @param displayable the displayable to display
	 */
    public void showScreen(Displayable displayable) {
        Display display = Display.getDisplay( midlet );
        Displayable currentDisplayable = display.getCurrent();
        // Alert over alert: the new alert returns to the top of the stack instead of pushing, so
        // the old alert is not stacked.
        if( currentDisplayable instanceof Alert && displayable instanceof Alert ) {
            Displayable nextDisplayable = screenStack.isEmpty() ? null : ( Displayable )screenStack.peek();
            display.setCurrent( ( Alert )displayable, nextDisplayable );
        } else {
            if( currentDisplayable == null ) {
                // if there is no current screen, use the previous as
                // 'current' so that it will be pushed onto the stack
                currentDisplayable = currentScreen;
            }
            // May push null when nothing was ever shown; goBack then treats that entry as an empty
            // stack and exits.
            screenStack.push( currentDisplayable );
            if( displayable instanceof Alert && currentDisplayable != null ) {
                display.setCurrent( ( Alert )displayable, currentDisplayable );
            } else {
                display.setCurrent( displayable );
            }
        }
        currentScreen = displayable;
    }

    /**
     * Switches to next lower screen in the stack. If the stack is empty, 
     * exits the game.   
     */
    public void goBack() {
        Displayable displayable = null;
        if( !screenStack.isEmpty() ) {
            displayable = ( Displayable )screenStack.pop();
        }
        if( displayable != null ) {
            Display.getDisplay( midlet ).setCurrent( displayable );
        } else {
            midlet.notifyDestroyed();
        }
    }
}
