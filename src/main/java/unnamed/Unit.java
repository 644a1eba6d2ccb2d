/*
 * Represents one object on the tile map: a friendly unit, an enemy, or, for types of 128 and
 * above, a one-frame icon object such as a pickup, with its tile position, animations and combat
 * state. setType loads frames and stats; each game step update() moves units and applies spell,
 * thrown-knife and melee damage, think() picks enemy wander moves, and paint() draws through
 * updateAndDraw plus spell cells and an enemy health bar. States 0 and 1 are standing and
 * wandering, 2 is attacking and 3 is dying with the effect animation. Units share the world's
 * sprites vector, which update and checkCell both scan and change.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Unit{
	public int age;
	public int flashTimer;
	public Animation[] walkAnims;
	public Animation[] attackAnims;
	public Animation effectAnim;
	public Animation[] magicAnims;
	public int castDir;
	public boolean attacking;
	public int hitCount;
	public boolean moving;
	public int moveDir;
	public int animDir;
	public int tileX;
	public int tileY;
	public int targetX;
	public int targetY;
	public int screenX;
	public int screenY;
	public boolean walkQueued;
	public int frameTick;
	public boolean casting;
	public int castType;
	public boolean friendly;
	/**
	 * Directions an enemy may pick when it starts wandering; think() draws one at random.
	 */
	public static final int[] turnOrder = {3,1,0,2};
	public int velX,velY;
	public boolean canAct;
	public int type;
	public int moveSteps;
	public int state;
	public int stuckCount;
	public int idleTicks;
	public int rangeX,rangeY;
	public GameScreen world;
	public TileMap map;
	public int patience;
	public boolean strong;
	public Image knifeImage;
	public int magicPower;
	public int throwTimer;
	public int kind;
	public int magicType;
	/**
	 * Thrown knife position: the tile it left from plus a pixel offset that grows by 8 per update;
	 * itemDir picks both the direction and the column of the knife image.
	 */
	public int itemTileX,itemTileY,itemOffsetX,itemOffsetY;
	public int itemDir;
	public int throwPhase;
	public boolean alive;
	public int health;
	/**
	 * Each row holds a tile x in column 0 and a tile y in column 1; a -1 in either makes paint
	 * skip that row.
	 */
	public int[][] spellCells;
	/**
	 * -1 marks "none" for castDir, castType, throwPhase, throwTimer, moveDir and magicType.
	 * flashTimer starts at 10 so no hit-blink runs until a hit sets it to 0.
	 */
	public Unit(GameScreen r,TileMap t){
		world=r;
		map=t;
		walkQueued = false;
		spellCells =new int[8][8];
		magicAnims=null;
		castDir=-1;
		walkAnims=null;
		attackAnims = null;
		effectAnim=null;
		knifeImage=null;
		throwPhase=-1;
		throwTimer=-1;
		friendly=false;
		state=0;
		age=0;
		stuckCount=0;
		idleTicks=0;
		velY=0;
		velX=0;
		frameTick=0;
		tileX=0;
		tileY=0;
		moving=false;
		moveDir=-1;
		moveSteps=0;
		flashTimer=10;
		strong=false;
		canAct=true;
		attacking=false;
		frameTick=0;
		hitCount=0;
		magicType=-1;
		castType=-1;
		kind=0;
		alive=true;
	}
	
	/**
	 * Builds one non-looping animation cut into 16 columns and shows this type's frame: types
	 * above 136 use the magic sheet at index type-137, others the icon sheet at type-128, e.g.
	 * type 140 shows magic frame 3. Such units cannot act and have 1 health.
	 */
	public final void initFrames(){
		Image sheet;
		if (type>136) sheet=GameState.magicImage;
		else sheet=GameState.getIconImage();
		canAct=false;
		health=1;
		magicPower=0;
		animDir=0;
		walkAnims=new Animation[1];
	
		walkAnims[0]=new Animation((byte)0);
		walkAnims[0].setLooping(false);
		int sx=sheet.getWidth()/16;
		walkAnims[0].addFrames(sheet , sx);
		if (type>136) setFrame(type-128-8-1);
		else setFrame(type-128);

	}
	
	/**
	 * Reloads only when the part changes. Slot 3 reuses row 1's frames and gets transform 8192
	 * when drawn.
	 */
	public final void loadBodyFrames(int stage,int part){
		// Stages above 128 share the sheets of stage-128, and the sheet path is built as
		// "/<stage>c<part>.png".
		if (stage>128) stage-=128;
		if (kind==part && attackAnims!=null) return;
		kind=part;
		Image sheet=GameState.loadImage("/"+stage+"c"+part+".png");
		attackAnims=null;
		attackAnims=new Animation[4];
		buildFrames(attackAnims,sheet,3 , 1, false);
		attackAnims[3]=attackAnims[1];
	}
	/**
	 * Types below 128 load the walking sheet "/<type>.png" (type 4 uses type 3's), optionally a
	 * body sheet, and take health from maxHealth; other types go through initFrames. Every type
	 * gets the bomb effect and random rangeX 1 to 4, rangeY 1 to 3 and patience 2 to 6; friendly
	 * units also get the spell animations and knife image. Any exception is printed and leaves the
	 * unit partly set.
	 */
	public final void setType(int btype , boolean bFriendly , boolean change_equips){
		try{
		Image sheet=null;
		friendly=bFriendly;
		type=btype;
		

		if (btype<128){	 
			int stype=btype;
			if (btype==4) stype=3;

			sheet=GameState.loadImage("/"+stype+".png");


			// The else binds to the inner if, so with change_equips enemies get a random body part
			// 0 to 2 and friendly units part 0.
			if (change_equips)
			if (!bFriendly)
				loadBodyFrames( stype , Math.abs(GameState.nextRandom()%3) );
			else
				loadBodyFrames( stype , 0);
			
			// maxHealth gives each type its health; the health bar in paint() divides by
			// maxHealth[type]/20, so enemy values must be at least 20.
			health= GameState.maxHealth[btype];
			magicPower=100;
			
			walkAnims=new Animation[4];
			buildFrames(walkAnims, sheet , 3 ,0, true);
			// Slot 3 shares slot 1's animations; updateAndDraw sets its transform when animDir is
			// 3.
			walkAnims[3]=walkAnims[1];
			animDir=Math.abs(GameState.nextRandom()%3);
		
        }
		else  
		 {
			initFrames();
		 }
		 
		 effectAnim =GameState.getBombSprite();
		 if (bFriendly){
		 	magicAnims=GameState.getMagicSprites();
		 	knifeImage=GameState.loadImage("/knife.png");
		 }
		rangeX=Math.abs(GameState.nextRandom()%4)+1;
		this.rangeY=Math.abs(GameState.nextRandom()%3)+1;
		patience=Math.abs(GameState.nextRandom()%5)+2;
		}catch (Exception e){
			System.out.println("spr:"+e);
		}
	}

	// Cuts a sprite sheet into one animation per row
	public static void buildFrames(Animation[] anims, Image img, int rows, int layout, boolean looping){
		int fw=0;
		int fh=0;
		// Layout 0 gives 16x32 frames and layout 1 gives 32x38; columns per row are the image
		// width over the frame width, e.g. a 48-wide sheet in layout 0 gives 3 frames.
		switch (layout){
			case 0:
				fw=16;
				fh=32;
				break;
			case 1:
				fw=32;
				fh=38;
				break;
			default:
				break;
		}
		for (int row=0;row<rows;row++){
			anims[row]=new Animation();
			anims[row].setLooping(looping);
			anims[row].tickDelay=1;
			int cols=img.getWidth()/fw;
			for (int col=0;col<cols;col++)
				anims[row].addFrame(Sprite.create(img, col*fw, row*fh, fw, fh));
		}
	}
	/**
	 * Also sets targetX and targetY, the anchor that think() measures the wander range from.
	 */
	public final void setPosition(int tx,int ty){
		tileX=tx;tileY=ty;
		targetX=tx;targetY=ty;
        updateScreenPos();
	}
	/**
	 * True on even ages below 20 for types up to 128, so a new unit blinks during its first 20
	 * draws; age grows in updateAndDraw.
	 */
	public final boolean isFlashing(){
		if (age%2==0 &&age<20)
			if (type<=128)
				return true;
		return false;
	}
	public final boolean isEffectDone(){
		return effectAnim.isFinished();
	}

	public final void paint(Graphics g,int camx,int camy){
		updateAndDraw(g,camx,camy);	
		if (casting){

			// Each active cell gets the spell frame centred across its tile and bottom-aligned;
			// cells above the caster in its own column are skipped except for type 1, and types 1
			// and 3 are raised 16 pixels.
			for (int i=0;i<spellCells.length;i++){
				if (	spellCells[i][0]!=-1 && spellCells[i][1]!=-1  ){
					int spx=map.toScreenX(spellCells[i][0])+(16-magicAnims[castType].getFrameWidth())/2;
					int spy=map.toScreenY(spellCells[i][1])-(16-magicAnims[castType].getFrameHeight());
					if (spellCells[i][1]<tileY &&spellCells[i][0]==tileX && castType!=1 ) continue;
					if (i==0 && castType==1 && castDir==0) continue;
					if (castType==3 || castType==1)spy-=16;
					magicAnims[castType].paint(g,spx , spy);  
					
					
				}
			}
			// The spell animation advances once per paint, after every cell drew the same frame.
			magicAnims[castType].tick();
		}
		if (!friendly && type<128 ){
			g.setColor(255,0,0);
			
			int barX=screenX-2;
			// With maxHealth 100 and health 60: (6000+1)/100 is 60, divided by 100/20 = 5 gives 12
			// pixels, so full health draws 20 pixels.
			int barWidth=(health* GameState.maxHealth[type]+1)/GameState.maxHealth[type]/(GameState.maxHealth[type] /20);
			g.fillRect(barX, screenY-4,barWidth,2);
		}
	}
	public final void updateAndDraw(Graphics g,int camx,int camy) {
		if (!alive)return;
		if (age<100)age++;
		// After a hit sets flashTimer to 0 it counts up to 6, skipping the draw on even values, so
		// the unit is hidden on three of the next six frames.
		if (flashTimer<6){
			flashTimer++;
			if (flashTimer%2==0) return;
		}
		if (isFlashing() && friendly) return;
		
		// Standing enemies snap to their tile's screen position; moving units keep the offset
		// update() gave them.
		if (!moving){
			if (!friendly)
				updateScreenPos();  
		}
		int x=screenX+camx  ;
		int y=screenY+camy;
		if (type<128){
			// Walk frames get transform 8192 only when facing 3; case 2 below sets the attack
			// transform again before drawing.
			if (animDir==3){
				if (walkAnims!=null)	walkAnims[animDir].transform=8192 ;
				if (attackAnims!=null)	attackAnims[animDir].transform=8192 ;
			}
			else{
				if (walkAnims!=null) 	walkAnims[animDir].transform=0 ;
				if (attackAnims!=null)	attackAnims[animDir].transform=8192 ;
			}
		}
		// The knife is drawn from its start tile plus the pixel offset, using a 13x9 cell chosen
		// by itemDir; direction 0 is shifted 8 pixels right.
		if (throwTimer!=-1){
			if (itemDir==0){
				Sprite.drawClipped(g,knifeImage  , itemOffsetX + 8 + map.toScreenX(itemTileX), itemOffsetY+map.toScreenY(itemTileY), itemDir*13,0 , 13,9);  				  					
			}else{
				Sprite.drawClipped(g,knifeImage  , itemOffsetX + map.toScreenX(itemTileX), itemOffsetY+map.toScreenY(itemTileY), itemDir*13,0 , 13,9);  				  	
			}
		}
		switch (state){
			case 2:
				// Attack frames are drawn 8 left and 22 up from the tile; on frame 0 they shift 16
				// right when facing 3 and 16 left when facing 1.
				int xx=map.toScreenX(tileX)-8;
				int yy=map.toScreenY(tileY)-22;
				x=xx+camx ;
				y=yy+camy ;
				if (animDir==3 && attackAnims[animDir].getFrameIndex()==0) x+=16;
				if (animDir==1 && attackAnims[animDir].getFrameIndex()==0) x-=16;
				if (animDir==3) attackAnims[animDir].transform=8192 ;
				else attackAnims[animDir].transform=0 ;
				
				attackAnims[animDir].paint(g , x , y);
				attackAnims[animDir].tick();
				
				// When a friendly attack passes frame 0 while throwPhase is 0, the knife flight
				// starts and update() moves it from then on.
				if (attackAnims[animDir].getFrameIndex()>=1 && throwPhase==0 && friendly ){
					throwTimer=0;
					throwPhase=1;
					
				}
				break;
			case 0: case 1:
					walkAnims[animDir].paint(g , x , y);
					// Units that cannot act keep the frame that initFrames chose.
					if (!canAct)return;
					if (walkQueued){
						// A queued step shows frame (frameTick mod frameCount)+1, e.g. 3 frames
						// with frameTick 4 gives 2; a result of 3 clamps to the last frame in
						// setFrame.
						int walkFrame=(++frameTick)%walkAnims[animDir].frameCount+1;
						walkAnims[animDir].setFrame(walkFrame);
						
						walkQueued=false;
					}else walkAnims[animDir].setFrame(0);	
					break;
			case 3:
					effectAnim.paint(	g,  map.toScreenX(tileX)+camx, map.toScreenY(tileY)+camy);
					effectAnim.tick() ;
					break;
		}
	}
	


	public void update() {
		if (!alive)return;
		if (state==3 && isEffectDone()){
			if (!friendly){
				// Once the effect ends an enemy is removed and may leave a drop built without
				// equipment: types up to 128 drop a 132 to 134 unless the draw gives 0 or 1, type
				// 130 drops 137 to 140, type 129 drops 136, and strong units drop nothing.
				// Friendly units stay and return here each update.
				if ((Math.abs((GameState.nextRandom()%100))>1  && type<=128) || type==129 || type==130 ){
					if (!strong){
						if (type<=128)
							type=128+4+Math.abs(GameState.nextRandom()%3);
						else   {
								if (type==130)
								{
									type=128+Math.abs((GameState.nextRandom()%4))+8+1;
								}
								else
								{
									type=128+8;
								}
						}
						Unit drop=new Unit(world,map);
						drop.setType(type ,false, false);
						drop.setPosition(tileX,tileY);
						world.sprites.addElement(drop);
					}
				}
				world.sprites.removeElement(this);
				System.gc();
				
			}
			return;
		}
		
		if (!friendly){
			// Enemies rebuild their screen position from the tile each step before adding
			// velocity.
			updateScreenPos();
			screenX+=velX;
			screenY+=velY;
		}
		// A move lasts two updates, adding 8 pixels per direction component each time, so the
		// offset reaches 8 then 16 before stepMove advances the tile and clears the velocity.
		if (moving ){
			velX+=(GameState.directions[moveDir][0] << 3);
			velY+=(GameState.directions[moveDir][1] << 3);
			moveSteps++;
			updateScreenPos();
			screenX+=velX;
			screenY+=velY;
			
			if (moveSteps>=2)
			{
				moving=false;
				stepMove();
				velX=0;
				velY=0;
				moveSteps=0;
				moveDir=-1;
			}
		}
		if ( !friendly  ){  // enemy ai
			// idleTicks counts down while an enemy stands and stops at -1.
			if (!moving && ! (idleTicks<0) )
			{
				idleTicks--;
				stuckCount=0;
			}
		}
		if (magicAnims!=null){
			if (casting){
				// Each other unit below type 128 standing on a checked cell loses 10 health on
				// every update while the spell lasts.
				for (int itt=0;itt<world.sprites.size() ;itt++ ){
					Unit other=(Unit)world.sprites.elementAt(itt);
					if (other==this) continue;
					// only the leading cells that are off the map or have no object are checked
					for (int i=0;i<spellCells.length && (spellCells[i][1]<0 || spellCells[i][0]<0 || spellCells[i][0]>=map.mapWidth || spellCells[i][1]>=map.mapHeight
							|| map.objLayer[	spellCells[i][1] ][spellCells[i][0] ]<0);i++){
						if (other.tileX==spellCells[i][0] && other.tileY==spellCells[i][1] ){
							if (other.type<128){
								other.health-=10;
								applyDamage(other );
							}
							break;
						}
					}
				}
				
				// castType is used as an array index before the -1 test, so it must still be
				// valid here.
				if (magicAnims[castType].isFinished() && castType!=-1)	{
					// Resets the spell animation so the next cast starts from frame 0, then clears
					// the cast.
					magicAnims[castType].reset();
					casting=false;
					castDir=-1;
					castType=-1;
					
				}
			}
		}
		// Body part 2 throws a knife: for 8 updates it moves 8 pixels along itemDir, and after
		// each move it stops at a map object or at the first unit on the tile it reached.
		if (kind==2){
			if (throwTimer>=0)
			if (friendly ){
				
				if (throwPhase==1){
					
					throwTimer++;
					if (throwTimer<9){
						if (itemDir==3) {itemOffsetX-=8;}
						if (itemDir==1) {itemOffsetX+=8;}
						if (itemDir==0) {itemOffsetY-=8;}
						if (itemDir==2) {itemOffsetY+=8;}
						if (itemOffsetX%16==0 || itemOffsetY%16==0){
							int xx=itemTileX + itemOffsetX /16;
							int yy=itemTileY + itemOffsetY /16;
							if (xx>=0 && yy>=0 && xx<map.mapWidth && yy <map.mapHeight)
								if (map.objLayer[yy][xx]>0){
									throwTimer=-1;
									throwPhase=-1;
								}
							if (throwTimer!=-1 && throwPhase!=-1){
								for (int itt=0;itt<world.sprites.size() ;itt++ ){
									Unit other=(Unit)world.sprites.elementAt(itt);
									if (other==this) continue;
									if (other.tileX==xx && other.tileY==yy ){
										// Icon types other than 129 and 130 stop the scan without
										// being hit; hit units lose 20 health and the throw ends.
										if (other.type>=128 && other.type!=129 && other.type!=130) break;
										other.health-=20;
										applyDamage(other);
										throwTimer=-1;
										throwPhase=-1;
										break;
									}
								}
							}
						}
						
					}else {
						throwTimer=-1;
						throwPhase=-1;
					}
				}
				

			}
		}

		// A finished attack animation puts the unit back in state 0 and clears the hit count.
		if ( attackAnims!=null )
		if (   attackAnims[animDir].isFinished()  )
		if (attacking){
			attackAnims[animDir].reset();
			state=0;
			attacking=false;
			hitCount=0;
			return;
		}
		switch (state){
			case 2 :
					// Damage lands on attack frame 1; hitCount lets it apply at most twice per
					// attack, since several updates can see that frame.
					if (attacking)
					if (attackAnims[animDir].getFrameIndex()==1){
						if (hitCount>1)break;
						hitCount++;
						Unit target=GameState.findAdjacentUnit(world.sprites,this);
						if (target==null) break;
						if (target.state==3) break;
						if (target.friendly==friendly) break;
						if (target.friendly){
							// The attacker's own spawn blink cancels the hit. Otherwise each point
							// of shieldCount absorbs one hit before health is touched.
							if (!isFlashing()) 
							if (GameState.shieldCount>0) GameState.shieldCount--;
							else{
								if (strong){
									target.health-=(2 +GameState.weaponDamage[target.kind ]);
								}
								else target.health-=(1+GameState.weaponDamage[target.kind ] );
							}
						}
						else{
							// Friendly attackers take 15 plus weapon damage from an enemy, or 5
							// plus it when strong.
							if (strong) target.health-=(5+GameState.weaponDamage[kind ]);
							else target.health-=(15+ GameState.weaponDamage[kind]);
						}
						target.flashTimer=0;
						applyDamage( target);
					}	
					break;
			case 0: 
					case 1: 
						// Enemies check the four neighbouring tiles for a friendly unit in the
						// order 2, 0, 3, 1 and turn to attack the first found; otherwise, once
						// idleTicks reach 0, they count stuck updates and drop back to state 0
						// after more than patience.
						if ( (friendly || moving || attacking))
							return;
						if (type<128){
							boolean heroNear=false;
							if (checkCell(  tileX , tileY+1)==2 ) {	
							
								heroNear=true;
								queueMove(2) ;
							}else
							if (checkCell(  tileX , tileY-1)==2 ) { 
								
								heroNear=true;
								queueMove(0) ;
							}else
							if (checkCell(  tileX-1 , tileY)==2 ) { 
								 
								heroNear=true;
								queueMove(  3 ) ;
							}else 
							if (checkCell(  tileX+1 , tileY)==2 ) { 
								 
								heroNear=true;
								queueMove( 1 ) ;
							}
							if (heroNear){
								attacking=true;
								idleTicks=0;
								stuckCount=0;
								state=2;
								hitCount=0;
								return;
							}
							if (idleTicks>0) break;
							stuckCount++;
							if (stuckCount>patience ){
								state=0;
								return;
							}
						}
						break;
			case 3 : 
					return;
		}
	}

	/**
	 * Marks the unit dying only once. A friendly killer scores killScores[type]; strong types
	 * 2 and 3 advance the level counters.
	 */
	public final void applyDamage(Unit target) {
		 
		if (target.health<=0  && target.state!=3){
			target.state=3;
			if (friendly)
			 if (target.type<128){
				GameState.score+=GameState.killScores[target.type];
			}
			
			
			if (target.strong){
			  // On level 0 the strong types 2 and 3 give the same reward: a boss key when the
			  // third value of both door entries 1 and 2 is 0, otherwise a normal key.
			  if (	GameState.level==0 && (target.type==2|| target.type==3 ) ) {
			    if (GameState.doorPositions[0][1][2] == 0 &&
			     GameState.doorPositions[0][2][2]== 0 ) {
			      GameState.bossKeyCount++;
					world.messageId=4;
		        }
			    else {
                  GameState.keyCount++;
				  world.messageId=3;
				}
				// Setting stateTimer to 0 with messageId 3 or 4 shows the key message from its
				// start.
				world.stateTimer=0;
			  }else {
				if (target.type==2){
					GameState.keyCount++;
					world.messageId=3;
					world.stateTimer=0;
				}
				if (target.type==3){
					GameState.bossKeyCount++;
					world.messageId=4;
					world.stateTimer=0;
				}	
			}
		  }
	  }
	}

	/**
	 * moveDir must be a valid direction here; moves one tile and resyncs the screen position.
	 */
	public void stepMove() {
		tileX += GameState.directions[moveDir][0];
		tileY += GameState.directions[moveDir][1];
	updateScreenPos();
	}
	/**
	 * Only the first walk animation is set, which is the one initFrames builds.
	 */
	public final void setFrame(int i){
		if (walkAnims!=null)
		walkAnims[0].setFrame(i);
	}
	
	/**
	 * Pickups never move. walkQueued makes the next draw advance the walk frame.
	 */
	public final void queueMove(int dir) {
		if (type>128) return ;
		if (!alive)return;
		moveDir=dir;
		animDir=dir;
		walkQueued=true;
		
	}

	/**
	 * Starts the two-update move that update() carries out; ignored while already moving or
	 * attacking.
	 */
	public final void beginMove()  {
		if (!alive)return;
		if (moving || attacking)return;
		moving=true;
		moveSteps=0;
	}
	/**
	 * In state 0 with idleTicks used up, picks a random direction and 1 to 5 idle ticks and enters
	 * state 1. It then moves only when the next tile stays within rangeX and rangeY of the anchor,
	 * is not blocked and holds no unit checkCell reports; leaving the range sends it back to state
	 * 0.
	 */
	public final void think(){
		if (!alive)return;
		if (friendly )return;
		if (!canAct ) return;
		if (state==2 ) return;
		if (state==3 ) return;
		if (state==0)
			if (idleTicks<=0 ) {
				moveDir= turnOrder[Math.abs(GameState.nextRandom()%(turnOrder.length ))];
				idleTicks=Math.abs(GameState.nextRandom()%5)+1;
				stuckCount=0;
				state=1;
			}
		
		int tx=tileX;
		int ty=tileY;
		
		if (moveDir!=-1) {
			tx+=GameState.directions[moveDir][0];
			ty+=GameState.directions[moveDir][1];
		}
		int rx=rangeX;
		int ry=rangeY;
		if (Math.abs( tx-this.targetX )  <=rx && Math.abs(ty-this.targetY)<=ry  )
			{
			
				if (moveDir==-1) return;
				boolean blocked=map.isBlockedAt( tx,ty ,false);
				if (blocked)return;
				int cell=checkCell( tx,ty);
				if (cell==0){
					queueMove(moveDir);
					beginMove();
				}
			}
		else{
			idleTicks=0;
			state=0;
		}
	}
	/**
	 * Returns 2 when a friendly unit below type 132 is on the tile, 1 for any other such unit,
	 * else 0; a moving unit, or one with a direction while the map scrolls and the caller is
	 * friendly, counts at the tile it is heading to. A friendly caller on a type 132 or above
	 * collects it: 132 to 134 swap body part, 135 adds 5 shields, 136 heals 60 up to maxHealth,
	 * 137 to 140 set magicType 0 to 3, and it leaves the sprites vector. Exceptions are printed
	 * and give 0.
	 */
	public final int checkCell(int t_x,int t_y){
			if (!alive)return 0;
			if (state==3) return 0;
			try{
			for (int i=0;i<world.sprites.size();i++){
				Unit other=(Unit)world.sprites.elementAt(i);
				int tx=other.tileX;
				int ty=other.tileY;
				if (other==this) continue;
				if (  other.moveDir!= -1 )
					if (  other.moving || (map.scrolling && friendly) )
					{
							tx+=GameState.directions[other.moveDir][0];
							ty+=GameState.directions[other.moveDir][1];
					}
				if (   (t_x==tx && t_y==ty     )) 
				if (alive)
				if (other.type<132){
					if (other.friendly ) return 2;
					else return 1;
				}
				else
				 if ((t_x==tx && t_y==ty     )) 
				 	if (other.type>=132)
						if (friendly){
							int pickup=other.type-132;
							System.out.println("tt="+pickup);
							switch(pickup){
								case 0:case 1:case 2:
									throwTimer=-1;
									throwPhase=-1;
									loadBodyFrames(0, pickup);
									break;
								case 3:
									GameState.shieldCount+=5;
									break;
								case 4:
									health+=60;
									if ( health > GameState.maxHealth[type] ) 
										health= GameState.maxHealth[type];
									break;
								case 5: case 6:case 7: case 8:
									magicType=pickup-5;
									System.out.println("magic_type "+magicType);
									break;
							}
							
						      world.sprites.removeElement(other);
						}
			}
			}catch (Exception e){
				System.out.println("canpass"+e);
			}
		return 0;
	}
	/**
	 * The screen position is the tile's screen position raised 16 pixels and is the draw origin
	 * used by updateAndDraw.
	 */
	public final void updateScreenPos() {
		screenX=map.toScreenX(tileX)  ;
		screenY=map.toScreenY(tileY)  -16;
		
		}
}
