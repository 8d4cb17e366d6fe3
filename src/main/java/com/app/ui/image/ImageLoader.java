/*
 * Loads images from application resources and draws whole images, column or row slices of strip
 * images, and numbers built from a ten-digit strip. loadImage calls loadFile, whose branch is
 * picked by loadMode. setTable switches to packed mode and supplies the name and size table that
 * mode reads, so it must be called before packed loads. Packed loads keep the last decoded image
 * and its name as a one-entry cache. A size mismatch sets a flag that makes every later load on
 * this object return null.
 */
package com.app.ui.image;

import com.app.core.main.Globals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageLoader{

	/**
	 * Picks the branch in loadFile: 0 loads the named resource directly, 1 checks the size before
	 * loading, 2 reads packed .bf files, and any other value yields null.
	 */
	private int loadMode = 0;

	private String basePath = "/icons/";

	/**
	 * Flat pairs: an even index holds a file name and the next index its expected byte count as a
	 * decimal string, compared as text against the measured size.
	 */
	private String[] pathTable;
	private InputStream  is = null;


	private ByteArrayInputStream bais=null;
	
	/*cache*/
	
	private Image cache = null;
	private String lastPath="";
	
	private Image image;
	private int[] argb;
	
	/**
	 * Nothing here clears this flag once it is set, so all later loadFile calls return null.
	 */
	private boolean bFileSizeError=false;
	
	
	public ImageLoader(){

	}
	
	
	
	public final void setTable(int ntask, String [] paths)
	{
		loadMode = 2;
		pathTable = paths;
	}

	

	/**
	 * Loads an image and, when enabled, copies it into an RGB image with alpha. */
	public final Image loadImage(String path, String name)
	{
		try
		{
			
			
			this.image = loadFile(path, name);
			
			// Copying the pixels through an int array of width*height entries (1200 for a 40 by 30
			// image) yields an RGB image with alpha processing on.
			if(Globals.useRgbImage){
				this.argb = new int[this.image.getWidth()*this.image.getHeight()];
				this.image.getRGB(this.argb, 0, this.image.getWidth(), 0, 0, this.image.getWidth(), this.image.getHeight());
				return  Image.createRGBImage(this.argb, this.image.getWidth(), this.image.getHeight(),true);
			}

			return this.image;
		}
		catch(Exception e)
		{
			// With RGB copying on, a null from loadFile fails at getWidth and ends here as a null
			// return. A packed-mode name without a '.' also ends here.
			Globals.log("T RGBIMAGE ERROR : \n" + e.getMessage());
		}
		return null;

	}

	private Image loadFile(String p_path, String p_name)
	{
		if(this.bFileSizeError)
			return null;

		switch(loadMode)
		{
			/**
			 * Read from the given dir. */
			case 0:
			{
				basePath = p_path;
				try {
					Globals.log("|  |" + basePath+ p_name);
					return Image.createImage( basePath + p_name);
				} catch (Exception e) {
					Globals.log("T.java createImage() "+basePath+p_name+" = null : \n" + e.getMessage());
				}
				return null;
			}
			/**
			 * Read from dir and check filesize	 */
			case 1:
			{
				basePath = p_path;
				Globals.log("|* |" + basePath+ p_name);
				{
					try {
						// The resource is measured only when its name is in the table; a mismatch
						// sets the error flag, yet this call still creates and returns the image.
						for (int i = 0; i < pathTable.length; i=i+2 )
						{	
							if (  pathTable[i].equals(p_name.trim())  ) {
								is =  Thread.currentThread().getClass().getResourceAsStream( basePath+p_name );

								int fileSize = is.available();
								if(!(""+fileSize).equals(pathTable[i+1]))
								{
									bFileSizeError = true;
								}
							}
						}																		
						return Image.createImage( basePath + p_name );
				
					} catch (Exception e) {
						Globals.log("T.java createImage catch "+p_name+" = null : \n" + e.getMessage());
					}finally{
						try{
							
							if(bais != null)
							bais.close();
							
							if(is != null)
							is.close();
						}catch(IOException ioe){
							Globals.log("T.java createImage finally \n" + ioe.getMessage());
						}
					}
					// on failure, falls through to the packed file lookup below
				}
				
			}
			/**
			 * Read the packed ".bf" file from /icons/, skipping its 12-byte header
			 */
			case 2: 			
			{
				basePath = "/icons/";	
				Globals.log("|**|" + basePath+ p_name);
				if(lastPath.equals(p_name))
				{
					if(cache != null)
						return cache;
				}
				else
				{
					lastPath = p_name.trim();
					cache = null;
					System.gc();
				}
				// The text before the first '.' picks the packed file, so "hero.png" maps to
				// "/icons/hero.bf"; with no '.', substring throws outside the try below.
				String path = p_name.substring(0,p_name.indexOf("."));

				try {
					for (int i = 0; i < pathTable.length; i=i+2 )
					{	
						if (  pathTable[i].equals(p_name.trim())  ) {
							is =  Thread.currentThread().getClass().getResourceAsStream( basePath+path+".bf" );

							// The table holds payload sizes, so the 12 header bytes are
							// subtracted: an available() of 1012 must match "1000".
							int fileSize = is.available()-12;
							if(!(""+fileSize).equals(pathTable[i+1]))
							{
								bFileSizeError = true;

							}else{
								byte[] b= new byte[fileSize];

								DataInputStream dis = new DataInputStream(is);
								dis.readFully(new byte[12]);
								dis.readFully(b);

								bais = new ByteArrayInputStream(b);
								this.cache =  Image.createImage(bais);
								return this.cache;
							}
							// Reached only on a size mismatch, and null is returned; a name
							// missing from the table also ends in null.
							break;

						}
					}	
				} catch (Exception e) {
					Globals.log("T.java createImage catch "+p_name+" = null : \n" + e.getMessage());

				}finally{
					try{
						if(bais != null)
							bais.close();

						if(is != null)
							is.close();
					}catch(IOException ioe){
						Globals.log("T.java createImage finally \n" + ioe.getMessage());
					}
				}
				return null;
			}
			default: 
				return null;
		}
	}



	public static void drawImage(Graphics g, Image  image, int x, int y, int flag)
	{
		g.drawImage(image, x, y, flag);	
	}
	
	public static void drawRegion(Graphics g, Image image, int x, int y, int flag,int typeColor) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),typeColor,x,y,flag);
	}

	public final void drawColumn(Graphics g, Image image, int x, int y, int column, int columnCount, int flag)
	{
		int typeColor = Sprite.TRANS_NONE;	
		// Integer division: a 100-pixel strip with 10 columns gives 10-pixel cells, and column 3
		// starts at source x 30; any leftover pixels on the right are never drawn.
		int widthOfOneColumn = image.getWidth()/columnCount;
		g.drawRegion(image, widthOfOneColumn*column, 0, widthOfOneColumn, image.getHeight(),
					typeColor, x, y, flag);
	}

	public final void drawRow(Graphics g, Image image, int x, int y, int row, int rowCount, int flag)
	{
		int typeColor = Sprite.TRANS_NONE;
	
		int width = image.getWidth();
		int heightOfOneRow = image.getHeight()/rowCount;
		g.drawRegion(image, 0,  heightOfOneRow*row, width, heightOfOneRow,
					typeColor, x, y, flag);
	}
/**
 * draw number from a strip of ten digit images
 */
	public final void drawNumber(Graphics g, Image number, int value, int x, int y, int flag, int length){
	
		int spaceInThePixel = 0;
		int typeHorizontal =6;
		int maxNumberLength = 0;
		int posX = x;
		int posY = y;
		
		int widthOfNumber = number.getWidth()/10;
		
		int count_n = 0;
		
		int leng = Math.abs(value);
		String string_n = ""+leng;
		
	
		
		for (int  n = 0 ; n < string_n.length(); n++) {
			// typeHorizontal is fixed at 6, so only that case runs. The case values are Graphics
			// anchor sums: 3, 17 and 33 centre the digits by shifting left half the total width,
			// 10, 24 and 40 right-align by shifting the full width, and the anchor passed on keeps
			// the vertical part with LEFT (6 = VCENTER|LEFT, 20 = TOP|LEFT, 36 = BOTTOM|LEFT).
			switch (typeHorizontal) {
				case 6:{
					// Example: value -42 on an 80-pixel strip drops the sign and draws cell 4 at x
					// and cell 2 at x+8.
					drawColumn(g, number, posX+n*widthOfNumber+count_n, posY, Integer.parseInt(""+string_n.charAt(n)), 10, 6);
				}break;	
				case 3:{
					drawColumn(g, number, posX+n*widthOfNumber+count_n-string_n.length()*(widthOfNumber+spaceInThePixel)/2, posY, Integer.parseInt(""+string_n.charAt(n)), 10, 6);
				}break;	
				case 10:{
					drawColumn(g, number, posX+n*widthOfNumber+count_n-string_n.length()*(widthOfNumber+spaceInThePixel)+spaceInThePixel, posY, Integer.parseInt(""+string_n.charAt(n)), 10, 6);
				}break;
				case 17:{
					drawColumn(g, number, posX+n*widthOfNumber+count_n-string_n.length()*(widthOfNumber+spaceInThePixel)/2, posY, Integer.parseInt(""+string_n.charAt(n)), 10, 20);
				}break;	
				case 24:{
					drawColumn(g, number, posX+n*widthOfNumber+count_n-string_n.length()*(widthOfNumber+spaceInThePixel)+spaceInThePixel, posY, Integer.parseInt(""+string_n.charAt(n)), 10, 20);
				}break;
				case 33:{
					drawColumn(g, number, posX+n*widthOfNumber+count_n-string_n.length()*(widthOfNumber+spaceInThePixel)/2, posY, Integer.parseInt(""+string_n.charAt(n)), 10, 36);
				}break;	
				case 40:{
					drawColumn(g, number, posX+n*widthOfNumber+count_n-string_n.length()*(widthOfNumber+spaceInThePixel)+spaceInThePixel, posY, Integer.parseInt(""+string_n.charAt(n)), 10, 36);
				}break;
				case 36:{
					drawColumn(g, number, posX+n*widthOfNumber+count_n, posY, Integer.parseInt(""+string_n.charAt(n)), 10, 36);
				}break;	
				default:
					drawColumn(g, number, posX+n*widthOfNumber+count_n, posY, Integer.parseInt(""+string_n.charAt(n)), 10, 20);
					break;
			}
	    	count_n+=spaceInThePixel;
	    }

	}

}
