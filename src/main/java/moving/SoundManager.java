/*
 * Loads an engine loop from a WAV resource, set to repeat without end, and a one-shot coin sound
 * from an MP3. Both players are realized and prefetched here so later start calls need less setup.
 * playLoop and stopLoop start and pause the loop player, and playCoin starts the coin player. Each
 * media call prints and swallows its own MediaException, so one failed step still lets the next
 * one run.
 */
package moving;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager
{
    private Player loopPlayer, coinPlayer;
    
    public SoundManager()
    {
        try 
        {
            // Only IOException and MediaException are caught; after either, the field stays null
            // and the setLoopCount call below throws NullPointerException out of the constructor.
            loopPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/bike.wav"), "audio/x-wav");
        } 
        catch (IOException ex) 
        {
            ex.printStackTrace();
        } 
        catch (MediaException ex) 
        {
            ex.printStackTrace();
        }
        
        // A loop count of -1 makes the player repeat without end.
        loopPlayer.setLoopCount(-1);
        try 
        {
            loopPlayer.realize();
        } 
        catch (MediaException ex) 
        {
            ex.printStackTrace();
        }
        
        try 
        {
            loopPlayer.prefetch();
        } 
        catch (MediaException ex) 
        {
            ex.printStackTrace();
        }
        
        try 
        {
            coinPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/coin.mp3"), "audio/mpeg");
        } 
        catch (IOException ex) 
        {
            ex.printStackTrace();
        } 
        catch (MediaException ex) 
        {
            ex.printStackTrace();
        }
        
        coinPlayer.setLoopCount(1);
        try 
        {
            coinPlayer.realize();
        } 
        catch (MediaException ex) 
        {
            ex.printStackTrace();
        }
        
        try 
        {
            coinPlayer.prefetch();
        } 
        catch (MediaException ex) 
        {
            ex.printStackTrace();
        }        
        
    }

    public final void playLoop() 
    {
    	try 
        {
            loopPlayer.start();
        } 

        catch (MediaException ex) 
        {
            ex.printStackTrace();
        }
    }
    
    public final void stopLoop() 
    {
        try 
        {
            // stop pauses at the current media time, so a later playLoop resumes from that point.
            loopPlayer.stop();
        } 

        catch (MediaException ex) 
        {
            ex.printStackTrace();
        }
    }
    
    public final void playCoin() 
    {
        try 
        {
            coinPlayer.start();
        } 

        catch (MediaException ex) 
        {
            ex.printStackTrace();
        }
    }
}
