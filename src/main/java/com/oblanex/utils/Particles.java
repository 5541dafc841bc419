/*
 * Animates a stream of sprite particles that leave one start point, one particle per update, and
 * then follow a ballistic path. A static Random and one static sprite, loaded from two files, are
 * shared by all instances, and each particle gets its own animation profile. createChorro sizes
 * the per-particle arrays. update moves every released particle and releases the next one, and
 * paint draws the released particles. Particles are never retired, so once all are out they keep
 * moving.
 */
package com.oblanex.utils;

import android.graphics.Canvas;

import java.util.Random;

public class Particles 
{
	public static int TYPE_CHORRO	= 0;
	
	private int 		mType;
	
	private int[]		mPositionX;
	private int[]		mPositionY;
	private int[]		mStartVelocityX;
	private int[]		mStartVelocityY;
	private int			mChorroRetraso;
	private int			mStartPositionX;
	private int			mStartPositionY;
	private int 		mGravity;
	private int			mParticlesCount;
	private int			mActiveParticlesCount;
	private float		mTime;
	private float[]		mStartTime;

	/**
	 * Loaded on the first construction and reused by every later instance.
	 */
	private static MSprite				mParticleSprite	= null;
	private MSprite.AnimationProfile[]	mParticleAnimations;
	private static Random				mRandom			= null;
	
	
	private Particles()
	{		
		if ( mRandom == null )
			mRandom = new Random( System.currentTimeMillis() );
		if ( mParticleSprite == null )
			mParticleSprite = new MSprite( readFile( "petalos.bsprite" ), readFile( "petalos.png" ) );
	}
	
	static private byte[] readFile( String filename )
	{
		return ResourceLoader.readFile( filename );
	}
	
	static public Particles createChorro( int startPositionX, int startPositionY, int particlesCount, int chorroRetraso )
	{
		Particles particles		= new Particles();
		particles.mType			= TYPE_CHORRO;
		
		particles.mStartPositionX		= startPositionX;
		particles.mStartPositionY		= startPositionY;
		
		particles.mPositionX		= new int[ particlesCount ];
		particles.mPositionY		= new int[ particlesCount ];
		
		particles.mStartVelocityX	= new int[ particlesCount ];
		particles.mStartVelocityY	= new int[ particlesCount ];
		particles.mStartTime		= new float[ particlesCount ];
		
		particles.mChorroRetraso = chorroRetraso;
		
		particles.mParticleAnimations = new MSprite.AnimationProfile[ particlesCount ];
		
		// Each particle gets its own profile with delay 4 and animation 0, so frames advance per
		// particle while the sprite data is shared.
		for( int i = 0; i < particlesCount; i++ )
		{
			particles.mParticleAnimations[ i ] = mParticleSprite.createAnimationProfile();
			mParticleSprite.setAnimationDelay( particles.mParticleAnimations[ i ], 4 );
			mParticleSprite.setCurrentAnimation( particles.mParticleAnimations[ i ], 0, true );
		}

		
		particles.mParticlesCount 			= particlesCount;
		// -1 makes the first update move nothing and release particle 0.
		particles.mActiveParticlesCount 	= -1;
		
		particles.mGravity					= 2;
		particles.mTime						= 0;
		
		
		
		return particles;
	}
	
	public void update()
	{
		if ( mType == TYPE_CHORRO )
			updateChorro();
	}
	
	public void paint( Canvas canvas )
	{
		// The newest particle, at index mActiveParticlesCount, is painted too.
		for( int i = 0; i <= mActiveParticlesCount; i++ )
			mParticleSprite.drawAnimation( canvas, mParticleAnimations[ i ], mPositionX[ i ], mPositionY[ i ], 0 );
	}
	
	/**
	 * Sets the count to 0 rather than -1, so particle 0 is live at once and keeps the velocity it
	 * was given. Since mTime also restarts, it begins again from the start point.
	 */
	public void reset()
	{
		if ( mType == TYPE_CHORRO )
		{
			mActiveParticlesCount = 0;
			mTime = 0;
		}
	}
	
	private void updateChorro()
	{	
		// Half a time unit per update, so y = 2t² + vy·t + y0, with t counted from the particle's
		// release. With vy=-30 at t=5: 50 - 150 = -100 px, near the top of the arc.
		mTime += 0.5;
		
		for( int i = 0; i <= mActiveParticlesCount; ++i )
		{
			mParticleSprite.updateAnimation( mParticleAnimations[ i ] );
			
			float time = mTime - mStartTime[ i ];
			mPositionX[ i ] = ( int ) ( ( mStartVelocityX[ i ] * time ) + mStartPositionX );
			mPositionY[ i ] = ( int ) ( ( mGravity * time * time ) + ( mStartVelocityY[ i ] * time ) + mStartPositionY );
		}
		// Releases at most one particle per update, which spreads the particles out into a stream.
		if ( mActiveParticlesCount < ( mParticlesCount - 1 ) )
		{
			mActiveParticlesCount++;
			mPositionX[ mActiveParticlesCount ]	= mStartPositionX;
			mPositionY[ mActiveParticlesCount ] = mStartPositionY;
			mStartTime[ mActiveParticlesCount ] = mTime;
			
			// x speed falls in -5..4 and y speed in -44..-25. Negative y rises on screen, and
			// gravity then pulls it back down.
			mStartVelocityX[ mActiveParticlesCount ]	= mRandom.nextInt( 10 ) - 5;
			mStartVelocityY[ mActiveParticlesCount ]	= -25 - mRandom.nextInt( 20 );
		}
	}
}
