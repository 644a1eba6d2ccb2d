/*
 * Holds a list of Sprite frames and steps through them on a tick count, drawing the current one
 * with a shared transform value. Frames are added one at a time or cut from one image into equal
 * columns; tick() advances the index and paint() draws whatever index is current. An index of -1
 * marks an ended run: paint and tick then do nothing, isFinished is true, and reset() starts again
 * from frame 0.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation{
	public int frameCount;
	private Vector frames;
	private short tickCounter;
	public int tickDelay;
	private boolean looping;
	private int frame;
	private int lastFrame;
	private int loopCount;
	public int loopLimit;
	private int frameWidth;
	private int frameHeight;
	private Sprite currentFrame;
	public int transform;
	
	public Animation(int ticks ){
		transform=0;
		frameCount=0;
		frame=0;
		frames=new Vector();
		tickCounter=0;
		tickDelay=ticks;
		looping= true;
		lastFrame=0;
		frameWidth=0;
		frameHeight=0;
		loopLimit=-1;
	}
	public Animation(){
		transform=0;
		frameCount=0;
		frame=0;
		frames=new Vector();
		tickCounter=0;
		tickDelay=3;
		looping= true;
		lastFrame=0;
		frameWidth=0;
		frameHeight=0;
		loopLimit=-1;
	}

	/**
	 * Indexes past the end clamp to the last frame; with no frames this sets -1, which the other
	 * methods read as finished.
	 */
	public final void setFrame( int a){
		if (a<frameCount ){
			frame=a;
		}
		else  frame=frameCount-1;
	}
	public final int getFrameWidth(){
		 if (frame==-1) return 0;	
		
		return  ((Sprite)frames.elementAt( frame )).getWidth();
	}
	public final int getFrameHeight(){
		 if (frame==-1) return 0;	
		return ((Sprite)frames.elementAt( frame)).getHeight();
	}
	public final  void addFrame(Sprite f){
		if (f!=null)
		{
			frameWidth=f.getWidth();
			frameHeight=f.getHeight();
		}
		else {
		    frameWidth=0;
		    frameHeight=0;
		}
		frameCount++;
		frames.addElement(f);
	}
	public final void addImage(Image i){
		if (i!=null){
			frameWidth=i.getWidth();
			frameHeight=i.getHeight();
		}
		else {
			frameWidth=0;
			frameHeight=0;
		}
		frameCount++;
		frames.addElement( Sprite.create(i , 0, 0,frameWidth , frameHeight));
	}

	public final void addFrames(Image img,int line){
		if (img!=null)
		{	
		frameWidth=img.getWidth()/line;
		frameHeight=img.getHeight();
		}
		else{
			frameWidth=0;
			frameHeight=0;
		}
		frameCount=line;
		for (byte i=0; i<line;i++)
				frames.addElement( Sprite.create(img , i*frameWidth, 0,frameWidth , frameHeight));
		
	}
	
	public final void setLooping(boolean a){
		looping=a;
		if (looping) reset();
	}
	public final int getFrameIndex()
	{ 
		if (frame==-1)return frameCount-1;
		return frame;
	}
	
	public final void paint(Graphics g ,int x, int y){
		if (frame==-1) return;
		lastFrame=frame ;
		
		currentFrame=(Sprite)frames.elementAt(lastFrame );
		if (currentFrame==null )return;
		currentFrame.transform = transform;
		currentFrame.draw(g, x, y);
	}

	 
	public final void dispose(){
		currentFrame=null;
			if (frames!=null)
				frames.removeAllElements();
				frames=null;
				System.gc();
		}

	public final void reset(){
		frame=0;
		tickCounter=0;
		loopCount=0;
		if (loopLimit!=-1) looping=true;
		}
	public final boolean isFinished(){
		if (frame==-1) return true;
		return false;
		}
	public final void tick(){
	if (frame==-1)return;
	// The counter is compared before it increments, so tickDelay 1 advances the frame on every
	// second call and tickDelay 0 on every call.
	if ( tickCounter++ < tickDelay)   return;
	    frame++;
		tickCounter=0;
		if (looping) {
			if (frame>=frameCount){
				
				// loopCount is checked before it grows, so loopLimit 0 allows one wrap and ends
				// the run the next time the last frame is passed; -1 loops without end.
				if (loopLimit!=-1)
				if (loopCount>loopLimit){
					setLooping(false);
					frame=-1;
					return;
				}
				loopCount++;	
			}
			frame=(byte)(frame%frameCount);
			return;
		}
		if (frame>=frameCount){
				frame=-1;
				return;
		}
	 }
}
