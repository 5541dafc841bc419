/*
 * Plays raw sound resources on up to eight independent channels, each holding at most one
 * MediaPlayer at a time, with channel 0 used by the short play, pause, resume and stop helpers.
 * All state lives in three static arrays indexed by channel, so every method shares it and a
 * channel number must be 0 to 7. Starting a sound on a channel first releases whatever that
 * channel held, and an optional completion listener replays the sound a set number of extra times.
 */
package com.oblanex.utils;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Sound manager for the application.
 */
public abstract class AudioPlayer
{
	/** Log tag */
	private static final String TAG = AudioPlayer.class.getSimpleName();
	/** Infinite loop */
    public static final int INFINITE_LOOP = -1;
    /** Maximum number of players */
    private static final int MAX_PLAYERS = 8;
    /** Default player */
    private static final int DEFAULT_CHANNEL = 0;
    /** Media players */
	private static MediaPlayer[] mediaPlayer = new MediaPlayer[MAX_PLAYERS];
	/** Last resource played for each player */
	private static int[] lastPlayed = new int[MAX_PLAYERS];
	/** Completion listeners for each player */
	private static MediaPlayer.OnCompletionListener[] playerListener = new MediaPlayer.OnCompletionListener[MAX_PLAYERS];


	/**
	 * A call is ignored while the same resource is already playing on the channel, so repeated
	 * calls do not restart it; otherwise the old player is released and a new one is created from
	 * the resource. Any exception thrown in here, including a channel outside 0 to 7, is caught
	 * and only logged.
	 */
	public static void playResource( int channel , int resource , int pLoop )
    {
        try
        {
            if( mediaPlayer[channel] == null || !mediaPlayer[channel].isPlaying() || lastPlayed[channel] != resource )
            {
                // Releasing first keeps only one MediaPlayer alive per channel; the slot is
                // overwritten on the next line.
                stopResource( channel );
                mediaPlayer[channel] = MediaPlayer.create( ResourceLoader.getContext() , resource );
                // With pLoop 0 no listener is attached, so the sound plays once and stops.
                if( pLoop != 0 )
                {
                	initListener( channel , pLoop );
                	mediaPlayer[channel].setOnCompletionListener( playerListener[channel] );
                }
                mediaPlayer[channel].start();
                // Recorded only after start() succeeds, so a failed start leaves the check above
                // free to retry the same resource.
                lastPlayed[channel] = resource;
            }
        }
        catch( Exception ex )
        {
            Log.e( TAG , String.format( "Error trying to play sound %d : %s" , resource , ex.getMessage() ) );
        }
    }
	
	/**
	 * Plays the resource once on the given channel.
	 */
	public static void playResource( int channel , int resource )
	{
		playResource( channel , resource , 0 );
	}
	
	public static void play( int pResource )
	{
		playResource( DEFAULT_CHANNEL , pResource );
	}
	
	public static void play( int pResource , int pLoop )
	{
		playResource( DEFAULT_CHANNEL , pResource , pLoop );
	}

    /**
     * Only a playing channel is paused; a null or stopped channel is left untouched. Unlike
     * playResource, a channel outside 0 to 7 throws here.
     */
    public static void pauseResource( int channel )
    {
        if( mediaPlayer[channel] != null && mediaPlayer[channel].isPlaying() )
        {
            mediaPlayer[channel].pause();
        }
    }
    
    public static void pause()
    {
    	pauseResource( DEFAULT_CHANNEL );
    }

    /**
     * Calls start() on any existing player that is not playing, so it also replays a sound that
     * has already finished.
     */
    public static void resumeResource( int channel )
    {
        if( mediaPlayer[channel] != null && !mediaPlayer[channel].isPlaying() )
        {
            mediaPlayer[channel].start();
        }
    }
    
    public static void resume()
    {
    	resumeResource( DEFAULT_CHANNEL );
    }

    /**
     * Stops and releases the player and clears the channel's resource and listener, so the next
     * playResource always creates a fresh player.
     */
    public static void stopResource( int channel )
    {
        if( mediaPlayer[channel] != null )
        {
            mediaPlayer[channel].stop();
            mediaPlayer[channel].release();
            mediaPlayer[channel] = null;
            // -1 is not a resource id, so the next playResource on this channel never matches it.
            lastPlayed[channel] = -1;
            playerListener[channel] = null;
        }
    }
    
    public static void stop()
    {
    	stopResource( DEFAULT_CHANNEL );
    }

    /**
     * Walks every channel, releasing each one that holds a player.
     */
    public static void stopAll()
    {
        for( int player=0; player<MAX_PLAYERS; player++ )
        {
            stopResource( player );
        }
    }
	
	/**
	 * Initialize a new listener for OnCompletionListener event.<br>
	 * @param channel Channel to initialize the listener on.
	 * @param loop Loop value
	 */
	private static void initListener( final int channel , final int loop )
	{
		// Each listener keeps its own countdown, so channels loop independently; it is replaced
		// whenever the channel starts a looping sound.
		playerListener[channel] = new MediaPlayer.OnCompletionListener()
		{
			// Counts the extra plays left: pLoop 2 restarts the sound twice, three plays in all.
			// INFINITE_LOOP starts at -1 and counts down away from zero, so the check below does
			// not stop it in practice.
			private int totalLoops = loop;
			
			@Override
			public void onCompletion( MediaPlayer mp )
			{
				// Once the count reaches zero the player is left finished and keeps its slot until
				// it is stopped or replaced.
				if( totalLoops != 0 )
				{
					mp.seekTo( 0 );
					mp.start();
					totalLoops--;
				}
			}
		};
	}
}
