/*
 * Lays out and draws wrapped text in up to five separate boxes, each addressed by an index 0 to 4
 * that picks one slot in every per-box array. drawText records the box's colours and hands off to
 * drawPage, which rewraps only when the trimmed text or the box geometry changed, then draws the
 * current page's lines and an optional scroll bar. Wrapped lines, lines per page, page count and
 * page index persist per box between frames. So scrollBy changes the page the next drawText call
 * shows, and a change of text or geometry resets it to the first page.
 */
package com.app.ui.image;

import com.app.core.main.Globals;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** 
 * Wraps text into up to five boxes ('*' forces a line break) and draws it page by page.
 */
public final class PagedTextBox 
{
	private Vector[] lines;
	private String[] texts;
	/**
	 * Geometry from the last layout of each box; boxWidth is stored after the scroll bar strip was
	 * taken off.
	 */
	private int[] left,top,boxWidth,boxHeight;
	/**
	 * pageIndex counts from 0; pageCount stays 0 until a box has been laid out.
	 */
	private int[] pageIndex, pageCount;
	private int[] linesPerPage;
	private Vector[] spareLines;
	
	/**
	 * Picks which textRenderer call draws each line; drawText always sets 3, the case that passes
	 * both fill and stroke colours.
	 */
	private int mode;
	
	private int scrollBarWidth;
	
	private int[] fillR,fillG,fillB,strokeR,strokeG,strokeB;
	private int[] scrollColor,borderColor;
	
	/**
	 * Every per-box array has length 5, so a box index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public PagedTextBox()
	{
		this.texts = new String[]{"","","","",""};
		this.spareLines = new Vector[5];
		this.lines = new Vector[5];
		this.texts = new String[]{"","","","",""};
		
		this.linesPerPage = new int[5];
		this.pageCount = new int[5];
		this.pageIndex = new int[5];
		this.left = new int[5];
		this.top = new int[5];
		this.boxWidth = new int[5];
		this.boxHeight = new int[5];
		this.fillR = new int[5];
		this.fillG = new int[5];
		this.fillB = new int[5];
		this.strokeR = new int[5];
		this.strokeG = new int[5];
		this.strokeB = new int[5];
		
		this.scrollBarWidth = 5;
		this.scrollColor = new int[]{255,255,255};
		this.borderColor = new int[]{255,255,0};
		
		this.initVectors();
	}
	
	private void initVectors()
	{
		for(int n = 0; n < this.lines.length; n++) {
			this.lines[n] = new Vector();
		}
		for(int n = 0; n < this.spareLines.length; n++) {
			this.spareLines[n] = new Vector();
		}
	}
	
	/**
	 * fillColor and strokeColor need at least three elements, read as red, green and blue.
	 */
	public final void drawText(Graphics g, String text, int x, int y, int width, int height,int[] fillColor, int[] strokeColor,int flags ,int box)
	{
		this.mode = 3;
		
		this.fillR[box] = fillColor[0];
		this.fillG[box] = fillColor[1];
		this.fillB[box] = fillColor[2];
		
		this.strokeR[box] = strokeColor[0];
		this.strokeG[box] = strokeColor[1];
		this.strokeB[box] = strokeColor[2];
		
		
		
		this.drawPage(g, text, x, y, width, height, flags, box);
	}
	
	
	private void drawPage(Graphics g,String string, int px, int py, int pw, int ph, int options,int typeColor)
	{
		boolean hasBorder = false;
		boolean hasScroll = false;
		
		// Bit 1 centres each line in the box; bit 2 reserves scrollBarWidth pixels on the right,
		// so flags 3 with width 120 lays text out in 115 pixels.
		if((options&1) != 0) {
			hasBorder = true;
		}
		
		if((options&2) != 0) {
			hasScroll = true;
		}
		
		if(hasScroll) {
			pw -= this.scrollBarWidth;
		}
		
		// The reduced width is compared, so repeating an identical call keeps the layout and the
		// page index; any difference rebuilds from page 0.
		if(!this.texts[typeColor].trim().equals(string.trim()) || this.left[typeColor] != px || this.top[typeColor] != py || this.boxWidth[typeColor] != pw || this.boxHeight[typeColor] != ph)
		{
			this.left[typeColor] = px;
			this.top[typeColor] = py;
			this.boxWidth[typeColor] = pw;
			this.boxHeight[typeColor] = ph;
			this.linesPerPage[typeColor] = 0;
			this.pageCount[typeColor] = 0;
			this.pageIndex[typeColor] = 0;

			this.texts[typeColor] = string.trim();
			this.lines[typeColor].removeAllElements();
			boolean testResult = false;
			int index = 0;
			// Greedy wrap by characters, so lines can break inside a word: the candidate runs from
			// index through pos, and once it is wider than the box the characters before pos
			// become a line and pos starts the next. A '*' ends the line and is dropped. The last
			// character flushes the rest, so empty text adds no lines.
			for(int pos = 0; pos < this.texts[typeColor].length(); pos++)
			{
					if(this.texts[typeColor].charAt(pos) == '*')
					{
						this.lines[typeColor].addElement(this.texts[typeColor].substring(index, pos));
						index = pos+1;
					}
					else
					{
						testResult = Globals.textRenderer.stringWidth(g, this.texts[typeColor].substring(index, (1+pos))) > this.boxWidth[typeColor];
						if(testResult)
						{
							this.lines[typeColor].addElement(this.texts[typeColor].substring(index, pos));
							index = pos;
						}
						if(pos == this.texts[typeColor].length()-1) {
							this.lines[typeColor].addElement(this.texts[typeColor].substring(index));
						}
					}		
			}	
			
			// Equals ceil(height / lineHeight) - 1: height 100 with line height 12 gives 8 - 1 + 1
			// = 8, height 96 gives 7. A box no taller than one line gets 0, and the division below
			// then throws ArithmeticException.
			this.linesPerPage[typeColor] = this.boxHeight[typeColor] /Globals.textRenderer.lineHeight(g);
			this.linesPerPage[typeColor]--;
			
			if(this.boxHeight[typeColor] % Globals.textRenderer.lineHeight(g) != 0) {
				this.linesPerPage[typeColor]++;
			}
			
			// Rounds up: 17 lines at 8 per page give 2 full pages plus one, so 3.
			this.pageCount[typeColor] = this.lines[typeColor].size()/ this.linesPerPage[typeColor];
			
			if(this.lines[typeColor].size() % this.linesPerPage[typeColor] != 0) {
				this.pageCount[typeColor]++;
			}
		}
		
		if(this.lines[typeColor] != null && this.lines[typeColor].size() > 0) {
			
			
			for(int row = 0; row < this.linesPerPage[typeColor]; row++)
			{
				if(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row < this.lines[typeColor].size())
				{
					
					// Centred: x = left + (boxWidth - lineWidth) / 2, so an 80-pixel line in a
					// 120-pixel box starts 20 pixels in.
					if(hasBorder) {
						switch (this.mode) {
							case 0:
								Globals.textRenderer.drawString(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor] + (this.boxWidth[typeColor] - Globals.textRenderer.stringWidth(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row))) / 2, this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT);
								break;
							case 1:
								Globals.textRenderer.drawString(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor] + (this.boxWidth[typeColor] - Globals.textRenderer.stringWidth(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row))) / 2, this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT, null);
								break;
							case 2:
								Globals.textRenderer.drawStringAlt(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor] + (this.boxWidth[typeColor] - Globals.textRenderer.stringWidth(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row))) / 2, this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT, null);
								break;
							case 3:
								Globals.textRenderer.drawString(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor] + (this.boxWidth[typeColor] - Globals.textRenderer.stringWidth(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row))) / 2, this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT, new int[] {this.fillR[typeColor], this.fillG[typeColor], this.fillB[typeColor]}, new int[] {this.strokeR[typeColor], this.strokeG[typeColor], this.strokeB[typeColor]});
								break;
							case 4:
								Globals.textRenderer.drawString(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor] + (this.boxWidth[typeColor] - Globals.textRenderer.stringWidth(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row))) / 2, this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT, (int[][]) null, new int[] {this.strokeR[typeColor], this.strokeG[typeColor], this.strokeB[typeColor]});
								break;
							case 5:
								Globals.textRenderer.drawStringAlt(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor] + (this.boxWidth[typeColor] - Globals.textRenderer.stringWidth(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row))) / 2, this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT, null, new int[] {this.strokeR[typeColor], this.strokeG[typeColor], this.strokeB[typeColor]});
								break;
						}
						
					}
					else
					{
						// Lines start at the box's left edge, and row r sits r line heights below
						// the top.
						switch (this.mode) {
							case 0:
								Globals.textRenderer.drawString(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor], this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT);
								break;
							case 1:
								Globals.textRenderer.drawString(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor], this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT, null);
								break;
							case 2:
								Globals.textRenderer.drawStringAlt(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor], this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT, null);
								break;
							case 3:
								Globals.textRenderer.drawString(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor], this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT, new int[] {this.fillR[typeColor], this.fillG[typeColor], this.fillB[typeColor]}, new int[] {this.strokeR[typeColor], this.strokeG[typeColor], this.strokeB[typeColor]});
								break;
							case 4:
								Globals.textRenderer.drawString(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor], this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT, (int[][]) null, new int[] {this.strokeR[typeColor], this.strokeG[typeColor], this.strokeB[typeColor]});
								break;
							case 5:
								Globals.textRenderer.drawStringAlt(g, (String)this.lines[typeColor].elementAt(this.pageIndex[typeColor] * this.linesPerPage[typeColor] + row), this.left[typeColor], this.top[typeColor] + row * Globals.textRenderer.lineHeight(g), Graphics.TOP | Graphics.LEFT, null, new int[] {this.strokeR[typeColor], this.strokeG[typeColor], this.strokeB[typeColor]});
								break;
						}
					
					}
				}
			}
		}
		
		// Integer division sizes the thumb: height 100 over 3 pages steps 33 pixels per page, and
		// each thumb is 33 + 1 = 34 tall, so page 2's thumb runs from 66 to the bottom.
		if(hasScroll && this.pageCount[typeColor] > 1)
		{
			g.setColor(this.scrollColor[0], this.scrollColor[1], this.scrollColor[2]);
			g.fillRect(this.left[typeColor] + this.boxWidth[typeColor], this.top[typeColor] + this.pageIndex[typeColor] * this.boxHeight[typeColor] / this.pageCount[typeColor], this.scrollBarWidth, this.boxHeight[typeColor] / this.pageCount[typeColor] + this.boxHeight[typeColor] % this.pageCount[typeColor]);
			g.setColor(this.borderColor[0], this.borderColor[1], this.borderColor[2]);
			g.drawRect(this.left[typeColor] + this.boxWidth[typeColor], this.top[typeColor], this.scrollBarWidth, this.boxHeight[typeColor]);
		}
	}
	
	/**
	 * Moves one box's page by a signed step. Passing the last page wraps to 0 and returns true,
	 * which tells the caller the end was reached; going below 0 jumps to the last page, or to 0
	 * when there are no pages, and returns false. With 3 pages, 2 plus 1 gives 0 and true, and 1
	 * minus 5 gives 2.
	 */
	public final boolean scrollBy(int typeColor, int p_pageindex)
	{
		this.pageIndex[typeColor] += p_pageindex;
		if(this.pageIndex[typeColor] >= this.pageCount[typeColor])
		{
			this.pageIndex[typeColor] = 0;
			return true;
		}
		else if(this.pageIndex[typeColor] < 0)
		{
			if(this.pageCount[typeColor] - 1 >= 0) {
				this.pageIndex[typeColor] = (this.pageCount[typeColor] - 1);
			} else {
				this.pageIndex[typeColor] = 0;
			}
			
		}
		return false;
	}
}
