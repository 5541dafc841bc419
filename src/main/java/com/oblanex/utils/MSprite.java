/*
 * Loads a binary sprite description of modules (regions of one bitmap), frames (modules placed
 * with offsets and transform codes) and animations (sequences of frames), and draws them on an
 * Android Canvas. Construction parses the tables, computes each frame's bounding box from its
 * modules, and decodes the bitmap plus one recolored copy per palette supplied. Drawing builds up
 * a shared 3x3 integer matrix: drawFrame or drawAnimation set it from a position and a transform
 * code, each frame module adds its offset, and the private drawModule reads the matrix back to
 * choose a flip or rotation and a screen position for the cropped bitmap. Text reuses frames as
 * glyphs through a character-to-frame map; calculateTextPositions fills per-line start coordinates
 * before drawString walks the text. The matrix and scratch vectors are instance fields shared by
 * every drawing call, so one draw must finish before the next begins.
 */
package com.oblanex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class MSprite
{
	private final String TAG = "MSprite";
	
    /**
     * One bitmap per palette: index 0 is decoded straight from the image data, index i+1 is the
     * copy recolored with the i-th palette array.
     */
    public Bitmap[]   m_images;
    /**
     * One row of MODULE_LENGTH shorts per module, indexed by the PARAM_MODULE_* constants;
     * positions and sizes are already multiplied by the scale.
     */
    public short[][]          m_moduleArray;
    /**
     * Bounding box per frame, indexed by PARAM_FRAME_BBOX_*, computed in create from the frame's
     * modules rather than read from the data.
     */
    public short[][]          m_frameArray;
    public short[][][]        m_fmoduleArray; /* FRAME[MODULE: INDEX; X; Y; TRANS]*/
    /**
     * Per animation, one row of five shorts per animation frame, indexed by PARAM_AFRAME_*; only
     * the X and Y offsets are scaled.
     */
    public short[][][]        m_aframeArray;
    /**
     * Maps a character code to the frame drawn for it; the text methods also use entries 0 to 5 as
     * accent glyphs after '*'.
     */
    public short[]            m_fontMap;
    /**
     * Horizontal advance for a space, set through setFontParameters.
     */
    public int		  mFontSpace;
    /**
     * Largest frame height over all frames, used as the line height by the text layout methods.
     */
    public int				  m_maxFrameHeight;
    
    /**
     * Index into m_images used by every module draw; set by setPalette.
     */
    public int		  		  m_currentPaletteIndex;

    public static final int   MODULE_TYPE_IMAGE      = 0;
    public static final int   MODULE_TYPE_RECT       = 1;
    public static final int   MODULE_TYPE_FILLRECT   = 2;
    public static final int   MODULE_TYPE_ARC        = 3;
    public static final int   MODULE_TYPE_FILLARC    = 4;
    public static final int   MODULE_TYPE_MARKER     = 5;
    public static final int   MODULE_LENGTH          = 6;

    public static final byte  PARAM_MODULE_TYPE             = 0;
    public static final byte  PARAM_MODULE_IMAGE_INDEX      = 1;
    public static final byte  PARAM_MODULE_IMAGE_XPOS       = 2;
    public static final byte  PARAM_MODULE_IMAGE_YPOS       = 3;
    public static final byte  PARAM_MODULE_IMAGE_WIDTH      = 4;
    public static final byte  PARAM_MODULE_IMAGE_HEIGHT     = 5;   
    
    /**
     * Bit flags combined with |; calculateTextPositions tests HCENTER before RIGHT and BOTTOM
     * before VCENTER, and LEFT and TOP need no shift.
     */
    public static final byte  ANCHOR_LEFT            = 1;
    public static final byte  ANCHOR_RIGHT           = 2;
    public static final byte  ANCHOR_TOP             = 4;
    public static final byte  ANCHOR_BOTTOM          = 8;
    public static final byte  ANCHOR_HCENTER         = 16;
    public static final byte  ANCHOR_VCENTER         = 32;
    
    /**
     * Capacity of m_fontTextX and m_fontTextY, so this is the number of text lines that can be
     * laid out.
     */
    public static final byte  FONT_MAXARRAY_COORDS   = 60;
    
    // Transformations: rotations by 90, 180 and 270 degrees, and their mirrored variants
    public static final  byte TRANS_NONE            = 0;
    public static final  byte TRANS_ROT90           = 1;
    public static final  byte TRANS_ROT180          = 2;
    public static final  byte TRANS_ROT270          = 3;
    public static final  byte TRANS_MIRROR          = 4;
    public static final  byte TRANS_MIRROR_ROT90    = 5;
    public static final  byte TRANS_MIRROR_ROT180   = 6;
    public static final  byte TRANS_MIRROR_ROT270   = 7;
    
    /**
     * Indices into a row of m_frameArray; PARAM_FRAME_SIZE is the row length.
     */
    public static final  byte PARAM_FRAME_BBOX_X0 = 0;
    public static final  byte PARAM_FRAME_BBOX_Y0 = 1;
    public static final  byte PARAM_FRAME_BBOX_X1 = 2;
    public static final  byte PARAM_FRAME_BBOX_Y1 = 3;
    public static final  byte PARAM_FRAME_SIZE    = 4;
    
    public static final byte  PARAM_FMODULE_MODULE_ID    = 0;
    public static final byte  PARAM_FMODULE_XPOS         = 1;
    public static final byte  PARAM_FMODULE_YPOS         = 2;
    public static final byte  PARAM_FMODULE_TRANS        = 3;
    
    public static final byte  PARAM_AFRAME_FRAME_ID      = 0;
    public static final byte  PARAM_AFRAME_XPOS          = 1;
    public static final byte  PARAM_AFRAME_YPOS          = 2;
    public static final byte  PARAM_AFRAME_TRANS         = 3;
    public static final byte  PARAM_AFRAME_TIME          = 4;

    /**
     * Current 3x3 affine matrix in integers; each translate, scale and rotate post-multiplies it,
     * so the step called last is the first one applied to a point.
     */
    private int[][]            mTransform;
    /**
     * Scratch matrix that scale, translate and rotate fill before multiplying it in.
     */
    private int[][]            mAuxiliarMatrix;
    /**
     * Scratch vectors used only by the private drawModule, which reuses the first one for the size
     * vector and then for the delta.
     */
    private int[]              mAuxiliarVector3_1;
    private int[]              mAuxiliarVector3_2;
    private int[]              mAuxiliarVector3_3;
    /**
     * Holds mTransform while one frame module is drawn, so that module's offset and transform do
     * not carry over to the next module.
     */
    private int[][]            mFrameAuxiliarMatrix;
    
    /**
     * Start X and top Y of each text line, filled by calculateTextPositions and read by the draw
     * methods; index h is line h.
     */
    public short[] m_fontTextX = new short[FONT_MAXARRAY_COORDS];
    public short[] m_fontTextY = new short[FONT_MAXARRAY_COORDS];

    /**
     * Extra gap after each glyph and between lines, in pixels.
     */
    public int m_fontWidthSpace  = 1;
    public int m_fontHeightSpace = 1;

    /**
     * Every AnimationProfile made by createAnimationProfile, until destroyAnimation removes it.
     */
    public Vector              mAnimations;
    
    /**
     * Factor applied to coordinates at load time and to the decoded bitmaps.
     */
    private float mScale;

    /**
     * A convenience class to create and play animations.
     */
    public static class AnimationProfile
    {
	/**
	 * Index into m_aframeArray of the sequence being played.
	 */
	public int mCurrentAnimation;
	/**
	 * Index of the current animation frame within that sequence.
	 */
	public int mCurrentAFrame;
	public int mDelay;
	/**
	 * Ticks waited on the current frame; counts up, or down in reverse mode.
	 */
	public int mDelayCounter;
	public boolean mIsLooped;
	/**
	 * Set when a non-looping sequence reaches its end; updateAnimation then does nothing until
	 * setCurrentAnimation clears it.
	 */
	public boolean mIsAnimationOver;
	public boolean mIsReverse;
	public MSprite mSprite;
    }
    
    /**
     * Loads with scale 1 and no extra palettes, so m_images holds one bitmap.
     */
    public MSprite( byte sprData[], byte imgData[] )
    {
   	create( sprData, imgData, null, 1f );
    }

    /**
     * Create a MSprite.
     * 
     * @param sprData Sprite definition
     * @param imgData PNG image
     * @param scale Scale to apply to the image.
     */
    public MSprite( byte sprData[], byte imgData[], float scale )
    {
    	create( sprData, imgData, null, scale );
    }
    
    /**
     * Same as the four-argument constructor with scale 1.
     */
    public MSprite( byte sprData[], byte imgData[], byte paletteData[][] )
    {
    	create( sprData, imgData, paletteData, 1f );
    }

    /**
     * Create a MSprite including different palettes. Each palette is copied
     * into the image data, so you get a recolored copy of the graphics for
     * every palette given.
     * 
     * @param sprData Sprite definition
     * @param imgData PNG image
     * @param paletteData Collection of Palettes
     * @param scale Scale to apply to the image.
     */
    public MSprite( byte sprData[], byte imgData[], byte paletteData[][], float scale )
    {
    	create( sprData, imgData, paletteData, scale );
    }
    
    /**
     * Scale this Sprite.
     * 
     * @param scale
     */
    private void setScale( float scale )
    {
   	mScale = scale;
    }
    
    public float getScale()
    {
   	return mScale;
    }
    
    /**
     * Must run before any parsing: create resets the scale to 1 here and only afterwards applies
     * the requested scale.
     */
    private void initializeVars()
    {
   	mScale = 1f;
   	mTransform = new int[3][3];
   	mAuxiliarMatrix = new int[3][3];
   	mFrameAuxiliarMatrix = new int[3][3];
   	mAuxiliarVector3_1 = new int[3];
   	mAuxiliarVector3_2 = new int[3];
   	mAuxiliarVector3_3 = new int[3];
   	mAnimations = new Vector();
    }

    /**
     * Reads the tables from sprData in a fixed order: palette entries, modules, frames with their
     * modules, then animations; every count is a big-endian short except the first, which is a
     * signed byte. Module, frame-module and animation offsets are multiplied by scale and cast to
     * short, truncating toward zero, e.g. 15 at scale 1.5 gives 22.
     */
    private void create( byte sprData[], byte imgData[], byte[][] paletteData, float scale )
    {
   	DataInputStream dis;
   	ByteArrayInputStream bais;
   	
   	initializeVars();
   	setScale( scale );
   	
   	try
   	{
   	    bais = new ByteArrayInputStream( sprData );
   	    dis = new DataInputStream( bais );

   	    // palette table
   	    int paletteCount = dis.readByte();

   	    int[] palettes = new int[ paletteCount ];

   	    for( int i1 = 0; i1 < paletteCount; i1++ )
   	    {
   		palettes[ i1 ] = dis.readInt();
   	    }

   	    // first the module table
   	    m_moduleArray = new short[ dis.readShort() ][ MODULE_LENGTH ];

   	    for( int i1 = 0; i1 < m_moduleArray.length; i1++ )
   	    {
   		// Field order in the stream: type as one byte, then image index, x, y, width and height as
   		// shorts.
   		m_moduleArray[ i1 ][ PARAM_MODULE_TYPE ]   = dis.readByte();
   		m_moduleArray[ i1 ][ PARAM_MODULE_IMAGE_INDEX ] = dis.readShort();
   		m_moduleArray[ i1 ][ PARAM_MODULE_IMAGE_XPOS ] = (short) (dis.readShort()*getScale());
   		m_moduleArray[ i1 ][ PARAM_MODULE_IMAGE_YPOS ] = (short) (dis.readShort()*getScale());
   		m_moduleArray[ i1 ][ PARAM_MODULE_IMAGE_WIDTH ] = (short) (dis.readShort()*getScale());
   		m_moduleArray[ i1 ][ PARAM_MODULE_IMAGE_HEIGHT ] = (short) (dis.readShort()*getScale());
   	    }

   	    // now the frame table
   	    m_frameArray = new short[ dis.readShort() ][ PARAM_FRAME_SIZE ];
   	    // One inner array per frame, sized from the count read at the start of that frame.
   	    m_fmoduleArray = new short[ m_frameArray.length ][][];

   	    m_maxFrameHeight = 0;
   	    
   	    // Each bounding box starts at 0,0,0,0, so it always contains the frame origin. Example:
   	    // one 10 by 8 module placed at (-3, 5) gives x0 = -3, x1 = 7, y0 = 0, y1 = 13.
   	    for( int i1 = 0; i1 < m_fmoduleArray.length; i1++ )
   	    {
   		// calculate frame size from module dimensions
   		short bbox_x0 = 0;
   		short bbox_y0 = 0;
   		short bbox_x1 = 0;
   		short bbox_y1 = 0;

   		// Each frame-module row holds module id, x, y and trans, matching PARAM_FMODULE_*.
   		m_fmoduleArray[ i1 ] = new short[ dis.readShort() ][ 4 ];

   		for( int j = 0; j < m_fmoduleArray[ i1 ].length; j++ )
   		{
   		    short module_id; // module id
   		    // module_id must be a valid row of m_moduleArray, which is why the module table is
   		    // read before the frames.
   		    module_id = m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_MODULE_ID ]  = dis.readShort();
   		    m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_XPOS ] = (short)(dis.readShort()*getScale());
   		    m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_YPOS ] = (short)(dis.readShort()*getScale());
   		    m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_TRANS ]  = dis.readShort();

   		    // For non-image modules the Y position field stands in for both width and height. The
   		    // value read here is already scaled.
   		    short width  = (short)(m_moduleArray[ module_id ][ PARAM_MODULE_TYPE ] == MODULE_TYPE_IMAGE ? m_moduleArray[ module_id ][ PARAM_MODULE_IMAGE_WIDTH ]  : m_moduleArray[ module_id ][ PARAM_MODULE_IMAGE_YPOS ]);
   		    short height = (short)(m_moduleArray[ module_id ][ PARAM_MODULE_TYPE ] == MODULE_TYPE_IMAGE ? m_moduleArray[ module_id ][ PARAM_MODULE_IMAGE_HEIGHT ]  : m_moduleArray[ module_id ][ PARAM_MODULE_IMAGE_YPOS ]);

   		    if( m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_XPOS ] < bbox_x0 ) bbox_x0 = m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_XPOS ];

   		    if( m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_XPOS ] + width > bbox_x1 ) bbox_x1 = (short) (m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_XPOS ] + width);

   		    if( m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_YPOS ] < bbox_y0 ) bbox_y0 = m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_YPOS ];

   		    if( m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_YPOS ] + height > bbox_y1 ) bbox_y1 = (short) (m_fmoduleArray[ i1 ][ j ][ PARAM_FMODULE_YPOS ] + height);
   		}

   		m_frameArray[ i1 ][ MSprite.PARAM_FRAME_BBOX_X0 ] = bbox_x0;
   		m_frameArray[ i1 ][ MSprite.PARAM_FRAME_BBOX_Y0 ] = bbox_y0;
   		m_frameArray[ i1 ][ MSprite.PARAM_FRAME_BBOX_X1 ] = bbox_x1;
   		m_frameArray[ i1 ][ MSprite.PARAM_FRAME_BBOX_Y1 ] = bbox_y1;
   		
   		// Height is y1 - y0, never negative because the box contains the origin; the largest value
   		// over all frames becomes m_maxFrameHeight.
   		int frameHeight = Math.abs( m_frameArray[ i1 ][ MSprite.PARAM_FRAME_BBOX_Y1 ] - m_frameArray[ i1 ][ MSprite.PARAM_FRAME_BBOX_Y0 ]);
   		m_maxFrameHeight = frameHeight > m_maxFrameHeight ? frameHeight : m_maxFrameHeight;
   	    }

   	    // now animation
   	    m_aframeArray = new short[ dis.readShort() ][][];

   	    for( int i1 = 0; i1 < m_aframeArray.length; i1++ )
   	    {

   		m_aframeArray[ i1 ] = new short[ dis.readShort() ][ 5 ];

   		for( int j = 0; j < m_aframeArray[ i1 ].length; j++ )
   		{
   		    // The stream stores frame id and time before the offsets, which differs from the
   		    // PARAM_AFRAME index order.
   		    m_aframeArray[ i1 ][ j ][ PARAM_AFRAME_FRAME_ID ]  = dis.readShort();
   		    m_aframeArray[ i1 ][ j ][ PARAM_AFRAME_TIME ]  = dis.readShort();
   		    
   		    m_aframeArray[ i1 ][ j ][ PARAM_AFRAME_XPOS ]  = (short)(dis.readShort()*getScale());
   		    m_aframeArray[ i1 ][ j ][ PARAM_AFRAME_YPOS ]  = (short)(dis.readShort()*getScale());
   		    m_aframeArray[ i1 ][ j ][ PARAM_AFRAME_TRANS ]  = dis.readShort();
   		}
   	    }

   	    // The bitmaps below come from imgData, so the sprite stream can be closed first.
   	    dis.close();

   	    // create images
   	    paletteCount = paletteData == null ? 1 : 1+paletteData.length;

   	    m_images = new Bitmap[ paletteCount ];

   	    // Decoded with BitmapFactory, then resized by the same factor the coordinates got, so
   	    // module rectangles line up with the bitmap.
   	    m_images[0] = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
   	    
   	    if( getScale() != 1f )
   	    	m_images[0] = ResourceLoader.resizeBitmap( m_images[0], getScale(), getScale() );

		// copy each palette into the image data and decode a recolored image
		for (int i = 0; i < paletteCount - 1; i++) {
			// Reads a 4-byte big-endian length from bytes 33 to 36 of the image data; that many
			// bytes are taken from each palette array starting at its offset 768 and written over
			// imgData from offset 41. imgData is the caller's array, so it is changed in place and
			// ends holding the last palette's bytes.
			int chunkLength = ((imgData[33] & 0xFF) << 24 | (imgData[34] & 0xFF) << 16 | (imgData[35] & 0xFF) << 8 | (imgData[36] & 0xFF));
			char[] chunkType = new char[4];
			chunkType[0] = (char) imgData[37];
			chunkType[1] = (char) imgData[38];
			chunkType[2] = (char) imgData[39];
			chunkType[3] = (char) imgData[40];
			System.arraycopy(paletteData[i], 768, imgData, 41, chunkLength);
			// Each copy is decoded from the modified array and resized like the first, giving
			// m_images[i+1].
			m_images[i+1] = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
			if (getScale() != 1f)
				m_images[i + 1] = ResourceLoader.resizeBitmap(m_images[i + 1], getScale(), getScale());
	   	}
		// Drawing starts from the unrecolored bitmap.
		setPalette( 0 );
   	}
   	catch( IOException e )
   	{
   	    // Any stream error, including a table that is shorter than its stated count, is turned
   	    // into an unchecked exception that carries it as its cause.
   	    throw new RuntimeException( "error al cargar sprite", e );
   	}
    }
    
    /**
     * wordSpace is the advance for ' ', widthSpace the gap after each glyph, heightSpace the gap
     * between lines.
     */
    public void setFontParameters( int wordSpace, int widthSpace, int heightSpace )
    {
   		this.mFontSpace = wordSpace;
   		this.m_fontWidthSpace = widthSpace;
   		this.m_fontHeightSpace =  heightSpace;
    }

    /**
     * Stores its own copy, so later changes to map do not affect text drawing; map needs an entry
     * for every character code drawn.
     */
    public void setFontMap( short map[] )
    {
   	m_fontMap = new short[ map.length ];

   	System.arraycopy( map, 0, m_fontMap, 0, map.length );
    }

    /**
     * Width in pixels of the first line only, since it returns at the first line break. Each glyph
     * adds its frame width x1 - x0 + 1 plus m_fontWidthSpace, e.g. x0 = 0, x1 = 5 and a gap of 1
     * add 7; a space adds mFontSpace; the character U+00C2 and '*' add nothing, and other codes
     * below ' ' are passed over.
     */
    public int getStringWidth( String str )
    {
   	int    total  = 0;
   	char   code;

   	if( str == null || str.length() == 0 )
   	{
   	    return 0;
   	}

   	int strLength = str.length();
   	
   	for( int i1 = 0; i1 < strLength; i1++ )
   	{
   	    code = str.charAt( i1 );

   	    if( code != '\u00C2' && code != '*' )
   	    {
	   	if( code == ' ' )
	   		total += this.mFontSpace;
   	    else if( code > ' ' )
   	    {
   		total += m_frameArray[ m_fontMap[ code ] ][ PARAM_FRAME_BBOX_X1 ] - m_frameArray[ m_fontMap[ code ] ][ PARAM_FRAME_BBOX_X0 ] + 1 + m_fontWidthSpace;
   	    }
   	    else if( code == '\n' )
   	    {
	    	return total;
   	    }
   	    }
   	}

   	return total;
    }

    /**
     * Adds m_maxFrameHeight once for each line holding any character other than a line break, and
     * m_fontHeightSpace for each line break; with lastEmpty, a break that ends a line with no
     * characters adds m_maxFrameHeight instead. Example with height 10 and gap 1: "ab", a break
     * and "cd" give 10 + 1 + 10 = 21, and text after the last break is counted only if it holds a
     * character.
     */
    public int getStringHeight( String str, boolean lastEmpty )
    {
   	char code;

   	int count = 0;

   	if( str == null || str.length() == 0 )
   	{
   	    return 0;
   	}

   	boolean moduleHeightUsed = false;
   	int strLength = str.length();
   	for( int i1 = 0; i1 < strLength; i1++ )
   	{
   	    code = str.charAt( i1 );

   	    if( code != '\u00C2' && code != '*' ) // accented
   	    {
   		if( code == '\n' ) // line break
   		{
   		    count += ((lastEmpty && moduleHeightUsed == false) ? m_maxFrameHeight : m_fontHeightSpace);
   		    moduleHeightUsed = false;
   		}
   		else if( moduleHeightUsed == false )
   		{
   		    // ensure module height is counted at very least once by line. not exactly
   		    // the right approach
   		    count += m_maxFrameHeight;
   		    moduleHeightUsed = true;
   		}
   	    }
   	}

   	return count;
    }

    public int getStringHeight( String str )
    {
   	return getStringHeight( str, false );
    }

    /**
     * Lays the text out first, then walks it drawing each glyph's frame at the pen position with
     * no transform; a line break moves the pen to the next line's start from
     * calculateTextPositions. str must not be null, and each '*' must be followed by a character.
     */
    public void drawString( Canvas g, String str, int x, int y, int anchor )
    {
   	char   code;
   	int    h = 0;
   	int    posX, posY;
   	short  frame;

   	calculateTextPositions( str, x, y, anchor );

   	posX = m_fontTextX[ h ];
   	posY = m_fontTextY[ h ];

   	for( int i1 = 0; i1 < str.length(); i1++ )
   	{
   	    code = str.charAt( i1 );

   	    if( code == '\u00C2' )
   	    {
   		continue;
   	    }

   	    if( code == ' ' )
   	    {
   		posX += this.mFontSpace;
   	    }
   	    else if( code == '*' ) // accented
   	    {
   		// '*' consumes the next character and draws only the accent glyph it selects: a, e, i, o,
   		// u in either case pick font map entries 1 to 5, and n, N or any other character pick
   		// entry 0.
   		i1++;
   		code = str.charAt( i1 );

   		int accent = 0;

   		switch( code )
   		{
	   		case 'a':
	   		case 'A':
	   		    accent = 1;
	   		    break;
	
	   		case 'e':
	   		case 'E':
	   		    accent = 2;
	   		    break;
	
	   		case 'i':
	   		case 'I':
	   		    accent = 3;
	   		    break;
	
	   		case 'o':
	   		case 'O':
	   		    accent = 4;
	   		    break;
	
	   		case 'u':
	   		case 'U':
		    accent = 5;
	   		    break;
	
   		    case 'N':
   		    case 'n':
   			accent = 0;
   			break;
   		}

   		frame = m_fontMap[ accent ];
   		this.drawFrame(  g, frame, posX, posY, 0 );

   		posX += m_frameArray[ frame ][ PARAM_FRAME_BBOX_X1 ] - m_frameArray[ frame ][ PARAM_FRAME_BBOX_X0 ] + 1 + m_fontWidthSpace;
   	    }
   	    else if( code > ' ' )
   	    {
   		frame = m_fontMap[ code ];
   		this.drawFrame(  g, frame, posX, posY, 0 );
   		posX += m_frameArray[ frame ][ PARAM_FRAME_BBOX_X1 ] - m_frameArray[ frame ][ PARAM_FRAME_BBOX_X0 ] + 1 + m_fontWidthSpace;
   	    }
   	    else if( code == '\n' ) // line break
   	    {
	    	h++;
	    	posX = m_fontTextX[ h ];
	    	posY = m_fontTextY[ h ];
	    }
   	}
    }
    
    /**
     * Stacks glyphs down a single column: the anchor is resolved against the first character
     * alone, so x stays fixed and each glyph, space or line break moves the pen down by
     * letterHeigth. An accent glyph is drawn half a letter lower and then adds a full letter, e.g.
     * with letterHeigth 12 it is drawn 6 below the pen, which ends 18 lower. str must be
     * non-empty.
     */
    public void drawStringVertically( Canvas g, String str, int x, int y, int anchor, int letterHeigth )
    {
   	char   code;
   	int    h = 0;
   	int    posX, posY;
   	short  frame;

   	calculateTextPositions( str.charAt( 0 ) + "", x, y, anchor );

   	posX = m_fontTextX[ h ];
   	posY = m_fontTextY[ h ];

   	for( int i1 = 0; i1 < str.length(); i1++ )
   	{
   	    code = str.charAt( i1 );

   	    if( code == '\u00C2' )
   	    {
   		continue;
   	    }

   	    if( code == ' ' )
   	    {
   		posY += letterHeigth;
   	    }
   	    else if( code == '*' ) // accented
   	    {
   		i1++;
   		code = str.charAt( i1 );

   		int accent = 0;

   		switch( code )
   		{
	   		case 'a':
	   		case 'A':
	   		    accent = 1;
	   		    break;
	
	   		case 'e':
	   		case 'E':
	   		    accent = 2;
	   		    break;
	
	   		case 'i':
	   		case 'I':
	   		    accent = 3;
	   		    break;
	
	   		case 'o':
	   		case 'O':
	   		    accent = 4;
	   		    break;
	
	   		case 'u':
	   		case 'U':
		    accent = 5;
	   		    break;
	
	   		case 'N':
	   		case 'n':
	   			accent = 0;
	   			break;
	   		}
   		
   		frame = m_fontMap[ accent ];
   		posY += letterHeigth >> 1;
   		this.drawFrame(  g, frame, posX, posY, 0 );
   		posY += letterHeigth;
   	    }
   	    else if( code > ' ' )
   	    {
			frame = m_fontMap[ code ];
			this.drawFrame(  g, frame, posX, posY, 0 );
			posY += letterHeigth;
   	    }
   	    else if( code == '\n' ) // line break
   	    {
			posY += letterHeigth;
	    }
   	}
    }

    /**
     * Fills m_fontTextX with each line's start after horizontal anchoring and m_fontTextY with
     * each line's top; line widths follow getStringWidth's rules. The block height is (lines - 1)
     * * (m_maxFrameHeight + m_fontHeightSpace), so with BOTTOM the last line's top lands on y:
     * three lines with height 10 and gap 1 give tops y - 22, y - 11 and y.
     */
    private void calculateTextPositions( String str, int x, int y, int anchor )
    {
   	char code;
   	int  _x = x;
   	int  _y = y;
   	int  h  = 0;
   	int  w  = 0;
   	int  height = 0;

   	// Zero means no anchor was given; the default is left and bottom.
   	if( anchor == 0 )
   	{
   	    anchor = ANCHOR_LEFT | ANCHOR_BOTTOM;
   	}

   	int strLength = str.length();
   	for( int i1 = 0; i1 < strLength; i1++ )
   	{
   	    code = str.charAt( i1 );

   	    if( code == '\u00C2' || code == '*' ) // leading char for accented code
   	    {
   	    }
   	    else if( code == ' ' )
   	    {
   		// A space adds the word space only, as in drawString and getStringWidth.
   		w += mFontSpace;
   	    }
   	    else if( code > ' ' )
   	    {
   		w += m_frameArray[ m_fontMap[ code ] ][ PARAM_FRAME_BBOX_X1 ] - m_frameArray[ m_fontMap[ code ] ][ PARAM_FRAME_BBOX_X0 ] + 1 + m_fontWidthSpace;
   	    }
   	    else if( code == '\n' ) // line break
   	    {
   		// Center and right alignment use this line's own width, which then resets for the next
   		// line.
   		if( ( anchor & ANCHOR_HCENTER ) != 0 )
   		{
   		    _x = x - ( w >> 1 );
   		}
   		else if( ( anchor & ANCHOR_RIGHT ) != 0 )
   		{
   		    _x = x - w;
   		}

   		m_fontTextX[ h ] = (short)_x;
   		_x = x;
   		h++;

   		// Counted only at line breaks, so a single line has height 0 and vertical anchors never
   		// move it.
   		height += m_maxFrameHeight + m_fontHeightSpace;

   		w = 0;
   	    }
   	}

   	if( ( anchor & ANCHOR_HCENTER ) != 0 )
   	{
   	    _x = x - ( w / 2 );
   	}
   	else if( ( anchor & ANCHOR_RIGHT ) != 0 )
   	{
   	    _x = x - w;
   	}

   	m_fontTextX[ h ] = (short)_x;

   	if( ( anchor & ANCHOR_BOTTOM ) != 0 )
   	{
   	    _y -= height;
   	}
   	else if( ( anchor & ANCHOR_VCENTER ) != 0 )
   	{
   	    _y -= ( height >> 1 );
   	}

   	for( int i1 = 0; i1 <= h; i1++ )
   	{
   	    m_fontTextY[ i1 ] = (short)(_y + ( m_maxFrameHeight + m_fontHeightSpace ) * i1);
   	}
    }

    /**
     * Valid indices run from 0 to the number of palette arrays given to the constructor; 0 is the
     * original colors.
     */
    public void setPalette( int paletteIndex )
    {
   	m_currentPaletteIndex = paletteIndex;
    }

    /**
     * Draws one module's bitmap region with its top-left at x, y; trans is applied to the cropped
     * bitmap only, without the shared matrix.
     */
    public void drawModule( Canvas g, int moduleId, int x, int y, int trans )
    {
   	short img_x, img_y;
   	short img_w, img_h;
   	Bitmap img;

   	// The bitmap always comes from the current palette, whatever the module's image index.
   	img_x = m_moduleArray[ moduleId ][ PARAM_MODULE_IMAGE_XPOS ];
   	img_y = m_moduleArray[ moduleId ][ PARAM_MODULE_IMAGE_YPOS ];
   	img_w = m_moduleArray[ moduleId ][ PARAM_MODULE_IMAGE_WIDTH ];
   	img_h = m_moduleArray[ moduleId ][ PARAM_MODULE_IMAGE_HEIGHT ];
   	img    = m_images[ m_currentPaletteIndex ];
	drawRegion( g, img, img_x, img_y, img_w, img_h, trans, x, y, 0 );
    }

    /**
     * Draws a module under the current mTransform, which the caller has set up for the frame and
     * the module's offset. The module's own trans is multiplied in, then the matrix is applied to
     * the origin and to the size vector: the difference of the two results, free of translation,
     * tells which flip or rotation the whole chain amounts to, and the transformed origin gives
     * the draw position. The caller restores mTransform afterwards.
     */
    private void drawModule( Canvas g, int moduleId, int trans )
    {
   	short img_x, img_y;
   	short img_w, img_h;
   	Bitmap img;

   	img_x = m_moduleArray[ moduleId ][ PARAM_MODULE_IMAGE_XPOS ];
   	img_y = m_moduleArray[ moduleId ][ PARAM_MODULE_IMAGE_YPOS ];
   	img_w = m_moduleArray[ moduleId ][ PARAM_MODULE_IMAGE_WIDTH ];
   	img_h = m_moduleArray[ moduleId ][ PARAM_MODULE_IMAGE_HEIGHT ];

   	img    = m_images[ m_currentPaletteIndex ];

   	int x = 0;
   	int y = 0;
   	
	// TRANS_NONE, or any value that is not a trans code, leaves mTransform as the frame set it.
	switch( trans )
	{
		case TRANS_ROT90:          rotate( 1 );  break;
		case TRANS_ROT180:         rotate( 2 );  break;
		case TRANS_ROT270:         rotate( 3 );  break;
		case TRANS_MIRROR:         scale( -1, 1 ); break;
		case TRANS_MIRROR_ROT90:   scale( -1, 1 ); rotate( 3 ); break;
		case TRANS_MIRROR_ROT180:  scale( -1, 1 ); rotate( 2 ); break;
		case TRANS_MIRROR_ROT270:  scale( -1, 1 ); rotate( 1 ); break;
	}
   	// Transformed origin: where the module's top-left corner lands on the canvas.
   	int[] zeroVector = mAuxiliarVector3_1;
   	zeroVector[ 0 ] = x; zeroVector[ 1 ] = y; zeroVector[ 2 ] = 1;
   	int[] topOriginVector = mAuxiliarVector3_2;
   	transformVector( zeroVector, topOriginVector );
   	
   	x = img_w;
   	y = img_h;
   	
   	// make width and height differ, so the transformed size tells which transformation applies
   	if( x == y )
   		x++;
   	
   	// Example: a 16 by 16 module becomes the vector (17, 16); under rotate(1) the delta is (-16,
   	// 17), which matches only TRANS_ROT90, while without the bump it would be (-16, 16) and match
   	// TRANS_MIRROR first.
   	zeroVector[ 0 ] = x; zeroVector[ 1 ] = y; zeroVector[ 2 ] = 1;
	int[] v2 = mAuxiliarVector3_3;
	transformVector( zeroVector, v2 );
	// Each branch below matches the delta against a sign and axis pattern and picks the flag
	// passed to transformImage; flag stays TRANS_NONE if none matches.
	int flags = 0;
	int tmpX = topOriginVector[0];
	int tmpY = topOriginVector[1];
	
	int[] deltaVector = zeroVector;
	deltaVector[ 0 ] = v2[ 0 ] - topOriginVector[ 0 ];
	deltaVector[ 1 ] = v2[ 1 ] - topOriginVector[ 1 ];		

	// search transformation
	if( deltaVector[0] == x && deltaVector[ 1 ] == y )
	{	
		flags = TRANS_NONE;
	}
	else if( deltaVector[ 0 ] == -x && deltaVector[ 1 ] == y ) // h trans
	{	flags = TRANS_MIRROR;
		
		// The mirrored region extends left of the transformed origin, so the draw position moves
		// back by the width to cover the same area; each such shift is made only when the module's
		// own trans is TRANS_NONE.
		if( trans == TRANS_NONE )
			tmpX -= img_w;
	}
	else if( deltaVector[ 0 ] == x && deltaVector[ 1 ] == -y ) // v trans
	{	flags = TRANS_MIRROR_ROT180;
		
		if( trans == TRANS_NONE )
			tmpY -= img_h;		
	}
	else if( deltaVector[ 0 ] == -y && deltaVector[ 1 ] == -x )
	{	flags = TRANS_MIRROR_ROT90;
		
		if( trans == TRANS_NONE )
		{
			// A quarter turn swaps the axes, so X moves back by the height and Y by the width.
			tmpX -= img_h;
			tmpY -= img_w;
		}
	}
	else if( deltaVector[ 0 ] == y && deltaVector[ 1 ] == x )
	{	flags = TRANS_MIRROR_ROT270;
	}
	else if( deltaVector[ 0 ] == -y && deltaVector[ 1 ] == x )
	{	flags = TRANS_ROT90;
		
		if( trans == TRANS_NONE )
			tmpX -= img_h;	
	}
	else if( deltaVector[ 0 ] == -x && deltaVector[ 1 ] == -y )
	{	flags = TRANS_ROT180;
		
		// A half turn puts the region between origin - (w, h) and the origin, e.g. origin (100,
		// 50) with a 20 by 10 module draws at (80, 40).
		if( trans == TRANS_NONE )
		{	
			tmpX -= img_w;
			tmpY -= img_h;
		}		
	}
	else if( deltaVector[ 0 ] == y && deltaVector[ 1 ] == -x )
	{	flags = TRANS_ROT270;

		if( trans == TRANS_NONE )
			tmpY -= img_w;
	}
	
	drawRegion( g, img, img_x, img_y, img_w, img_h, flags, tmpX, tmpY, 0 );
    }

    /**
     * Width as x1 - x0 of the computed box, without the + 1 the text methods add per glyph.
     */
    public int getFrameWidth( int frameId )
    {
   	return m_frameArray[ frameId ][ PARAM_FRAME_BBOX_X1 ] - m_frameArray[ frameId ][ PARAM_FRAME_BBOX_X0 ];
    }

    public int getFrameHeight( int frameId )
    {
   	return m_frameArray[ frameId ][ PARAM_FRAME_BBOX_Y1 ] - m_frameArray[ frameId ][ PARAM_FRAME_BBOX_Y0 ];
    }

    public int getModuleWidth( int moduleId )
    {
   	return m_moduleArray[ moduleId ][ PARAM_MODULE_IMAGE_WIDTH ];
    }

    public int getModuleHeight( int moduleId )
    {
   	return m_moduleArray[ moduleId ][ PARAM_MODULE_IMAGE_HEIGHT ];
    }

    /**
     * bounds needs at least four entries; it receives x0, y0, x1 and y1 in that order.
     */
    public void getFrameBounds( int frameId, int[] bounds )
    {
   	bounds[ 0 ] = m_frameArray[ frameId ][ PARAM_FRAME_BBOX_X0 ];
   	bounds[ 1 ] = m_frameArray[ frameId ][ PARAM_FRAME_BBOX_Y0 ];
   	bounds[ 2 ] = m_frameArray[ frameId ][ PARAM_FRAME_BBOX_X1 ];
   	bounds[ 3 ] = m_frameArray[ frameId ][ PARAM_FRAME_BBOX_Y1 ];
    }

    /**
     * Resets the matrix to a translation to x, y, applies the frame-level trans, then draws each
     * module of the frame under that matrix plus the module's offset. Saving to
     * mFrameAuxiliarMatrix before and restoring after each module keeps offsets and module
     * transforms from piling up.
     */
    public void drawFrame( Canvas g, int frameId, int x, int y, int trans  )
    {
   	this.setTransformToIdentity();
   	this.translate( x, y );

   	switch( trans )
   	{
	   	case TRANS_ROT90:          rotate( 1 );  break;
	   	case TRANS_ROT180:         rotate( 2 );  break;
	   	case TRANS_ROT270:         rotate( 3 );  break;
	   	case TRANS_MIRROR:         scale( -1, 1 ); break;
	   	case TRANS_MIRROR_ROT90:   scale( -1, 1 ); rotate( 3 ); break;
	   	case TRANS_MIRROR_ROT180:  scale( -1, 1 ); rotate( 2 ); break;
	   	case TRANS_MIRROR_ROT270:  scale( -1, 1 ); rotate( 1 ); break;

	    case TRANS_NONE: break;
   	}

   	for( int j = 0; j < m_fmoduleArray[ frameId ].length; j++ )
   	{
   	    this.copyTransform( mFrameAuxiliarMatrix );

   	    this.translate( m_fmoduleArray[ frameId ][ j ][ PARAM_FMODULE_XPOS ], m_fmoduleArray[ frameId ][ j ][ PARAM_FMODULE_YPOS ] );
   	    this.drawModule(  g, m_fmoduleArray[ frameId ][ j ][ PARAM_FMODULE_MODULE_ID ], m_fmoduleArray[ frameId ][ j ][ PARAM_FMODULE_TRANS ] );

   	    this.setTransform( mFrameAuxiliarMatrix );
   	}
    }

    /**
     * Works like drawFrame, except that when isParentAnimation is false the matrix set by the
     * caller is kept and x and y are not read; drawAnimation relies on this to carry its position,
     * transform and animation-frame offset into the frame.
     */
    public void drawAFrame( Canvas g, int frameId, int x, int y, int trans, boolean isParentAnimation )
    {
   	if( isParentAnimation )
   	{
   	    this.setTransformToIdentity();
   	    this.translate( x, y );
   	}

   	switch( trans )
   	{
	   	case TRANS_ROT90:          rotate( 1 );  break;
	   	case TRANS_ROT180:         rotate( 2 );  break;
	   	case TRANS_ROT270:         rotate( 3 );  break;
	   	case TRANS_MIRROR:         scale( -1, 1 ); break;
	   	// rotate( -1 ) is the same quarter turn as rotate( 3 ) in drawFrame and drawAnimation.
	   	case TRANS_MIRROR_ROT90:   scale( -1, 1 ); rotate( -1 ); break;
	   	case TRANS_MIRROR_ROT180:  scale( -1, 1 ); rotate( 2 ); break;
	   	case TRANS_MIRROR_ROT270:  scale( -1, 1 ); rotate( 1 ); break;

	    case TRANS_NONE: break;
   		}

   	for( int j = 0; j < m_fmoduleArray[ frameId ].length; j++ )
   	{
   	    this.copyTransform( mFrameAuxiliarMatrix );

   	    this.translate( m_fmoduleArray[ frameId ][ j ][ PARAM_FMODULE_XPOS ], m_fmoduleArray[ frameId ][ j ][ PARAM_FMODULE_YPOS ] );
   	    this.drawModule(  g, m_fmoduleArray[ frameId ][ j ][ PARAM_FMODULE_MODULE_ID ], m_fmoduleArray[ frameId ][ j ][ PARAM_FMODULE_TRANS ] );

   	    this.setTransform( mFrameAuxiliarMatrix );
   	}
    }

    // animation
    public AnimationProfile createAnimationProfile()
    {
   	// mCurrentAnimation starts at 0 and mIsReverse at false by field default, so
   	// setCurrentAnimation chooses the sequence and direction.
   	AnimationProfile animation = new AnimationProfile();

   	animation.mSprite   = this;
   	animation.mCurrentAFrame = 0;

   	animation.mDelay        = 0;
   	animation.mDelayCounter = 0;

   	animation.mIsLooped        = false;
   	animation.mIsAnimationOver = false;

   	mAnimations.addElement( animation );

   	return animation;
    }

    /**
     * delay is the number of extra updateAnimation calls each frame stays; 0 moves to a new frame
     * on every call, 2 holds each frame for three calls.
     */
    public void setAnimationDelay( AnimationProfile animation, int delay )
    {
   	animation.mDelay = delay;
    }

    /**
     * Restarts playback from animation frame 0 with a cleared delay counter, even in reverse mode.
     */
    public void setCurrentAnimation( AnimationProfile animation, int sequence, boolean loop, boolean reverse )
    {
   	animation.mCurrentAnimation = sequence;
   	animation.mIsLooped = loop;
   	animation.mIsReverse = reverse;
   	animation.mIsAnimationOver = false;
   	animation.mDelayCounter = 0;
   	animation.mCurrentAFrame = 0;
    }

    public void setCurrentAnimation( AnimationProfile animation, int sequence, boolean loop )
    {
   	setCurrentAnimation( animation, sequence, loop, false );
    }

    /**
     * Advances one tick: while the counter's size is below mDelay it only counts; once it reaches
     * mDelay the counter resets and the frame moves one step. Example, reverse and looping with 4
     * frames, starting at 0 after setCurrentAnimation: the first step gives -1, which wraps to 3,
     * then 2, 1, 0. Forward and not looping, stepping past the last frame stays on it and sets
     * mIsAnimationOver.
     */
    public void updateAnimation( AnimationProfile animation )
    {
   	int aid;
   	int frame;

   	if( animation.mIsAnimationOver )
   	{
   	    return;
   	}

   	// In reverse mode the counter goes down, so the check compares its size against mDelay.
   	if( Math.abs( animation.mDelayCounter ) < animation.mDelay )
   	{
   	    if( animation.mIsReverse == false )
   	    {
   		animation.mDelayCounter++;
   	    }
   	    else
   	    {
   		animation.mDelayCounter--;
   	    }
   	}
   	else
   	{
   	    animation.mDelayCounter = 0;
   	    aid = animation.mCurrentAnimation;

   	    // The frame index moves back in reverse mode, and the < 0 branch handles the
   	    // wraparound back to the last frame when looping. The new frame is worked out first and
   	    // stored once, so a draw on another thread never reads an index past the frames.
   	    frame = animation.mCurrentAFrame + ( animation.mIsReverse ? -1 : 1 );

   	    if( animation.mIsReverse != true && frame >= m_aframeArray[ aid ].length )
   	    {
   		if( animation.mIsLooped )
   		{
   		    frame = 0;
   		}
   		else
   		{
   		    frame--;
   		    animation.mIsAnimationOver = true;
   		}
   	    }
   	    else if( frame < 0 )
   	    {
   		if( animation.mIsLooped )
   		{
   		    frame = m_aframeArray[ aid ].length - 1;
   		}
   		else
   		{
   		    frame = 0;
   		    animation.mIsAnimationOver = true;
   		}
   	    }
   	    animation.mCurrentAFrame = frame;
   	}
    }

    public boolean isAnimationOver( AnimationProfile animation )
    {
   	return animation.mIsAnimationOver;
    }

    /**
     * Builds the matrix as translate to x, y, then the sprite-level transform, then the current
     * animation frame's offset, and hands it to drawAFrame with that animation frame's own
     * transform. The offset is multiplied in after the transform, so it is flipped and turned with
     * the frame. Reads the current frame without advancing it; updateAnimation does that.
     */
    public void drawAnimation( Canvas g, AnimationProfile animation, int x, int y, int transform )
    {
   	// use transform
   	this.setTransformToIdentity();
   	this.translate( x, y );

   	switch( transform )
   	{
	   	case TRANS_ROT90:          rotate( 1 );  break;
	   	case TRANS_ROT180:         rotate( 2 );  break;
	   	case TRANS_ROT270:         rotate( 3 );  break;
	   	case TRANS_MIRROR:         scale( -1, 1 ); break;
	   	case TRANS_MIRROR_ROT90:   scale( -1, 1 ); rotate( 3 ); break;
	   	// The order differs from the other switches, but both matrices are diagonal and commute,
	   	// so the result is diag(1, -1) either way.
	   	case TRANS_MIRROR_ROT180:  rotate( 2 ); scale( -1, 1 ); break;
	   	case TRANS_MIRROR_ROT270:  scale( -1, 1 ); rotate( 1 ); break;

	    case TRANS_NONE: break;
   	}

   	this.translate( m_aframeArray[ animation.mCurrentAnimation ][ animation.mCurrentAFrame ][PARAM_AFRAME_XPOS],
   					m_aframeArray[ animation.mCurrentAnimation ][ animation.mCurrentAFrame ][PARAM_AFRAME_YPOS] );

   	this.drawAFrame( g, m_aframeArray[ animation.mCurrentAnimation ][ animation.mCurrentAFrame ][PARAM_AFRAME_FRAME_ID], 0, 0, m_aframeArray[ animation.mCurrentAnimation ][ animation.mCurrentAFrame ][PARAM_AFRAME_TRANS], false );

    }

    public void destroyAnimation( AnimationProfile animationObject )
    {
   	mAnimations.removeElement( animationObject );
    }

    private void setTransformToIdentity()
    {
   	mTransform[ 0 ][ 0 ] = 1; mTransform[ 0 ][ 1 ] = 0; mTransform[ 0 ][ 2 ] = 0;
   	mTransform[ 1 ][ 0 ] = 0; mTransform[ 1 ][ 1 ] = 1; mTransform[ 1 ][ 2 ] = 0;
   	mTransform[ 2 ][ 0 ] = 0; mTransform[ 2 ][ 1 ] = 0; mTransform[ 2 ][ 2 ] = 1;
    }

    /**
     * scale(-1, 1) negates the X of every point before the transforms already in mTransform act on
     * it.
     */
    private void scale( int sx, int sy )
    {
   	mAuxiliarMatrix[ 0 ][ 0 ] = sx; mAuxiliarMatrix[ 0 ][ 1 ] = 0; mAuxiliarMatrix[ 0 ][ 2 ] = 0;
   	mAuxiliarMatrix[ 1 ][ 0 ] = 0; mAuxiliarMatrix[ 1 ][ 1 ] = sy; mAuxiliarMatrix[ 1 ][ 2 ] = 0;
   	mAuxiliarMatrix[ 2 ][ 0 ] = 0; mAuxiliarMatrix[ 2 ][ 1 ] = 0; mAuxiliarMatrix[ 2 ][ 2 ] = 1;

   	multiply( mAuxiliarMatrix );
    }

    private void translate( int tx, int ty )
    {
   	mAuxiliarMatrix[ 0 ][ 0 ] = 1; mAuxiliarMatrix[ 0 ][ 1 ] = 0; mAuxiliarMatrix[ 0 ][ 2 ] = tx;
   	mAuxiliarMatrix[ 1 ][ 0 ] = 0; mAuxiliarMatrix[ 1 ][ 1 ] = 1; mAuxiliarMatrix[ 1 ][ 2 ] = ty;
   	mAuxiliarMatrix[ 2 ][ 0 ] = 0; mAuxiliarMatrix[ 2 ][ 1 ] = 0; mAuxiliarMatrix[ 2 ][ 2 ] = 1;

   	multiply( mAuxiliarMatrix );
    }

    /**
     * Quarter turns by t: 1 maps (x, y) to (-y, x), which with Y pointing down turns (1, 0) into
     * (0, 1), a clockwise turn on screen; 3 and -1 give the opposite turn and 2 a half turn.
     * Callers pass only 1, -1, 2 or 3.
     */
    private void rotate( int t )
    {
   	int r00 = 0;
   	int r01 = 0;
   	int r10 = 0;
   	int r11 = 0;

   	if( t == 1 )
   	{
   	    r00 = 0; r01 =-1;
   	    r10 = 1; r11 = 0;
   	}
   	else if( t == -1 )
   	{
   	    r00 = 0; r01 = 1;
   	    r10 =-1; r11 = 0;
   	}
   	else if( t == 2 )
   	{
   	    r00 =-1; r01 = 0;
   	    r10 = 0; r11 =-1;
   	}
   	else if( t == 3 )
   	{
   	    r00 = 0; r01 = 1;
   	    r10 =-1; r11 = 0;
   	}

   	mAuxiliarMatrix[ 0 ][ 0 ] = r00; mAuxiliarMatrix[ 0 ][ 1 ] = r01; mAuxiliarMatrix[ 0 ][ 2 ] = 0;
   	mAuxiliarMatrix[ 1 ][ 0 ] = r10; mAuxiliarMatrix[ 1 ][ 1 ] = r11; mAuxiliarMatrix[ 1 ][ 2 ] = 0;
   	mAuxiliarMatrix[ 2 ][ 0 ] = 0; mAuxiliarMatrix[ 2 ][ 1 ] = 0; mAuxiliarMatrix[ 2 ][ 2 ] = 1;

   	multiply( mAuxiliarMatrix );
    }

    /**
     * Sets mTransform to mTransform times m; all nine products go into locals before any entry is
     * written, since each one reads a whole row of the old matrix.
     */
    private void multiply( int[][] m )
    {
   	int a1 = mTransform[ 0 ][ 0 ] * m[ 0 ][ 0 ]  + mTransform[ 0 ][ 1 ] * m[ 1 ][ 0 ]  + mTransform[ 0 ][ 2 ] * m[ 2 ][ 0 ];
   	int a2 = mTransform[ 0 ][ 0 ] * m[ 0 ][ 1 ]  + mTransform[ 0 ][ 1 ] * m[ 1 ][ 1 ]  + mTransform[ 0 ][ 2 ] * m[ 2 ][ 1 ];
   	int a3 = mTransform[ 0 ][ 0 ] * m[ 0 ][ 2 ]  + mTransform[ 0 ][ 1 ] * m[ 1 ][ 2 ]  + mTransform[ 0 ][ 2 ] * m[ 2 ][ 2 ];

   	int b1 = mTransform[ 1 ][ 0 ] * m[ 0 ][ 0 ]  + mTransform[ 1 ][ 1 ] * m[ 1 ][ 0 ]  + mTransform[ 1 ][ 2 ] * m[ 2 ][ 0 ];
   	int b2 = mTransform[ 1 ][ 0 ] * m[ 0 ][ 1 ]  + mTransform[ 1 ][ 1 ] * m[ 1 ][ 1 ]  + mTransform[ 1 ][ 2 ] * m[ 2 ][ 1 ];
   	int b3 = mTransform[ 1 ][ 0 ] * m[ 0 ][ 2 ]  + mTransform[ 1 ][ 1 ] * m[ 1 ][ 2 ]  + mTransform[ 1 ][ 2 ] * m[ 2 ][ 2 ];

   	int c1 = mTransform[ 2 ][ 0 ] * m[ 0 ][ 0 ]  + mTransform[ 2 ][ 1 ] * m[ 1 ][ 0 ]  + mTransform[ 2 ][ 2 ] * m[ 2 ][ 0 ];
   	int c2 = mTransform[ 2 ][ 0 ] * m[ 0 ][ 1 ]  + mTransform[ 2 ][ 1 ] * m[ 1 ][ 1 ]  + mTransform[ 2 ][ 2 ] * m[ 2 ][ 1 ];
   	int c3 = mTransform[ 2 ][ 0 ] * m[ 0 ][ 2 ]  + mTransform[ 2 ][ 1 ] * m[ 1 ][ 2 ]  + mTransform[ 2 ][ 2 ] * m[ 2 ][ 2 ];

   	mTransform[ 0 ][ 0 ] = a1; mTransform[ 0 ][ 1 ] = a2; mTransform[ 0 ][ 2 ] = a3;
   	mTransform[ 1 ][ 0 ] = b1; mTransform[ 1 ][ 1 ] = b2; mTransform[ 1 ][ 2 ] = b3;
   	mTransform[ 2 ][ 0 ] = c1; mTransform[ 2 ][ 1 ] = c2; mTransform[ 2 ][ 2 ] = c3;
    }

    private void dumpTransform()
    {
   	for( int i = 0; i < 3; i++)
   	    for( int j = 0; j < 3; j++)
   	    {
   		System.out.println( "("+i+", "+j+") = "+mTransform[ i ][ j ] );
   	    }
    }

    /**
     * Applies mTransform to a homogeneous vector; all three entries are computed before writing,
     * so v and result may be the same array.
     */
    private void transformVector( int[] v, int[] result )
    {
   	int a1 = this.mTransform[ 0 ][ 0 ] * v[ 0 ] + this.mTransform[ 0 ][ 1 ] * v[ 1 ] + this.mTransform[ 0 ][ 2 ] * v[ 2 ];
   	int a2 = this.mTransform[ 1 ][ 0 ] * v[ 0 ] + this.mTransform[ 1 ][ 1 ] * v[ 1 ] + this.mTransform[ 1 ][ 2 ] * v[ 2 ];
   	int a3 = this.mTransform[ 2 ][ 0 ] * v[ 0 ] + this.mTransform[ 2 ][ 1 ] * v[ 1 ] + this.mTransform[ 2 ][ 2 ] * v[ 2 ];

   	result[ 0 ] = a1;
   	result[ 1 ] = a2;
   	result[ 2 ] = a3;
    }

    /**
     * Saves mTransform into matrix entry by entry, so the saved copy does not follow later changes
     * to mTransform.
     */
    private void copyTransform( int[][] matrix )
    {
	   	for( int i = 0; i < 3; i++)
	   	    for( int j = 0; j < 3; j++)
	   	    	matrix[ i ][ j ] = this.mTransform[ i ][ j ];
    }

    /**
     * Restores mTransform from a copy saved by copyTransform.
     */
    private void setTransform( int[][] matrix )
    {
   	   	for( int i = 0; i < 3; i++)
   	   	    for( int j = 0; j < 3; j++)
   	   	    	this.mTransform[ i ][ j ] = matrix[ i ][ j ];
    }
    
	/**
	 * Returns pImage itself for TRANS_NONE; otherwise builds a new bitmap through an Android
	 * Matrix that mirrors X first and then rotates clockwise by the chosen degrees, with filtering
	 * on. Codes outside 0 to 7 give an unrotated copy. On any exception it logs and returns null.
	 */
	private Bitmap transformImage(Bitmap pImage, int trans) {
		float degrees = 0;
		Bitmap retImage = null;
		try {
			Matrix matrix = new Matrix();
			
			float mirror = 1f;
			if (trans == TRANS_NONE)
				retImage = pImage;
			else {
				if (trans == TRANS_ROT90)
					degrees = 90;
				else if (trans == TRANS_ROT180)
					degrees = 180;
				else if (trans == TRANS_ROT270)
					degrees = 270;
				else if (trans == TRANS_MIRROR)
					mirror = -1f;
				else if (trans == TRANS_MIRROR_ROT90) {
					mirror = -1f;
					degrees = 90;
				} else if (trans == TRANS_MIRROR_ROT180) {
					mirror = -1f;
					degrees = 180;
				} else if (trans == TRANS_MIRROR_ROT270) {
					mirror = -1f;
					degrees = 270;
				}
				matrix.setScale( mirror, 1f );
				matrix.postRotate( degrees );
				retImage = Bitmap.createBitmap( pImage, 0, 0, pImage.getWidth(), pImage.getHeight(), matrix, true );
			}
		} catch (Exception e) {
			Log.d("MSprite", "Error transforming image : " + e.getMessage());
			e.printStackTrace();
		}
		return retImage;
	}
   
    /**
     * Crops the module rectangle out of src as a new bitmap, transforms it and draws its top-left
     * at x_dest, y_dest with no paint; nothing is drawn when src is null. The rectangle must lie
     * within src, or createBitmap throws.
     */
    private void drawRegion(Canvas pCanvas, Bitmap src, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
    {
    	if (src != null) {
			Bitmap tmpBitmap = Bitmap.createBitmap( src, x_src, y_src, width, height );
			tmpBitmap = transformImage( tmpBitmap, transform );
			pCanvas.drawBitmap( tmpBitmap, x_dest, y_dest, null );
		}
    }
}
