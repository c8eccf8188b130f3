/*
 * Runs a tile-based side-scrolling game on a canvas. A background thread (run) reads the held-key
 * flags, applies walking, jumping, gravity and tile collisions to the penguin, redraws the tile
 * back buffer and asks for a repaint. paint then composites that buffer with the snowball,
 * penguin, bears and status bar, and also advances monster movement, deaths, level completion and
 * the closing sequence. Both sides share the map of 10-pixel tiles and the scroll offsets
 * xOffSet/yOffSet; the penguin stays at a fixed screen spot, so its world position is offset plus
 * screen position. A game begins with startGame or loadGame, which read the level files before the
 * first frame is shown.
 */
import com.bsg.nokiacolor.BSCanvas;
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game state and drawing surfaces live in instance fields shared by the game thread and the paint
 * callback; the three collision methods are synchronized on this canvas so they do not interleave.
 */
public class IceBladePenguinCanvas extends BSCanvas implements Runnable {
    boolean gamecomplete;//for end of game animation
    private int collisioncounter;
    //player data
    private int life; //life
    /**
     * Fish collected, kept within 0..99 because reaching 100 converts them into an extra life.
     */
    private int numFish;
    /**
     * Starts at 3; it drops below zero on the final death, which triggers the game-over text and
     * GAME_ENDED.
     */
    private int lives;//num lives
    private int xa;
    /**
     * Read from the level map header; the map array fixes the largest level at 100 by 20 tiles.
     */
    private int xsize, ysize; //size of level
    private boolean gameover, levelClear, won, dead;
    private boolean start;
    private boolean updateStatus;
    private Image[] tiles;
    private Image[] person;
    private Image[] baddie;
    private Image[] numbers;
    private Image backimage;
    private Image statusimage;
    
    private Image livesImage, fishImage,digits[],optionsImage;
    private Image snowballImage;
    private Thread instance;//instance of thread that will handle the game
    /**
     * Pixel scroll position of the view; the tile at world pixel (x, y) is map[x/10][y/10].
     */
    private int xOffSet, yOffSet; //location of visible portion of screen (offsets)
    /**
     * Fixed screen position of the penguin sprite; adding the scroll offsets gives its world
     * position, which every collision probe uses.
     */
    private int charXoffset, charYoffset;//top left corner of PENGUIN
    private int screenWidth, screenHeight,statusBarHeight;//width and height of display
    private int currentlevel;
    
    /**
     * Each row holds one bear's ten ints. The state in [0] is 0 for idle, 1..49 for walking, and
     * 51..100 during the knocked-out animation. [8] holds -1, 0 or 1: it selects the facing
     * sprite, and 0 hides the bear.
     */
    private int monster[][];//[monsternum][state=0,x=1,y=2,leftmax=4,rightmax=5,direction=8]
    /**
     * Also selects the sprite set and the snowball's direction.
     */
    private int dir;//person direction; 1=right 0=left
    private Graphics bg, statusgraphics;

    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font mediumFont = 
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private Graphics statusBarSurface;
    
    private String thescore;
    
    Sound wonMelody, deadMelody, bonusMelody,c2Melody,d2Melody;
    /**
     * Builds the five melodies from embedded byte data, each made with the Sound constructor and
     * then init with the same data and type 1. Any exception is swallowed, so a melody that fails
     * to build stays null.
     */
    private void loadMusic() {
        try {
//level won
byte[] wonNotes = new byte[]{2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 27, 24, 70, 4, -32, 86, 5, -96, 98, 0, 0};
// Played by won() when a level is finished; deadMelody plays on death, bonusMelody on an extra
// life and d2Melody on each fish.
wonMelody = new Sound(wonNotes, 1);
wonMelody.init(wonNotes, 1);
//DM
byte[] deadNotes = new byte[]{2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 27, 24, 98, 5, -96, 86, 4, -32, 70, 0, 0};
deadMelody = new Sound(deadNotes, 1); 
deadMelody.init(deadNotes, 1);
//Bonus
byte[] bonusNotes = new byte[]{2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 27, 24, 69, -123, 96, 90, 6, 32, -94, 44, 65, 22, 0, 0};
bonusMelody = new Sound(bonusNotes, 1);
bonusMelody.init(bonusNotes, 1);
//D2
byte[] d2Notes = new byte[]{2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 27, 32, 78, 0, 0};
d2Melody = new Sound(d2Notes, 1);
d2Melody.init(d2Notes, 1);
//C2 (used for life pickups)
byte[] c2Notes = new byte[]{2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 27, 32, 70, 0, 0};
c2Melody = new Sound(c2Notes, 1); 
c2Melody.init(c2Notes, 1);
        } catch (Exception e) {
        }
        } 

    /**
     * Tile values read by pickUp's five probe points around the penguin; reset to 0 after each is
     * handled.
     */
    int collisionPoints[];
    /**
     * Holds tile indices into tiles[]: 0 is empty sky, 3 and 18 stop a fall, 3 also blocks
     * sideways, 1 costs life, 4 is a fish and 19 a life pickup.
     */
    private byte map[][]; /*map is composed of tiles drawn on the screen... map = [col][row] */
    /**
     * Horizontal speed in pixels per tick, held between -8 and 8 by control() and pulled back
     * toward 0 by one every six passes of run().
     */
    private int xspd;
    /**
     * Counts run() passes; when it reaches 6 it drops back by 6 and speed decays by one.
     */
    int sdcycle;//slow down cycle
    int cycle,pengCycle,loop1;
    int yi;
    int eogcounter;
    private boolean CTRLUP, CTRLDOWN, CTRLLEFT, CTRLRIGHT,CTRLGAMEA,CTRLGAMEB;
    private boolean monstermove;
    private volatile boolean running;
    private boolean keyPressed;
    private boolean fall,onground;
    private int deathcounter,nummonsters;
    private int fallspd;
    /**
     * Jump countdown from 7 to 0; each jumpRoutine call raises the penguin by jump+1 pixels before
     * decrementing.
     */
    private int jump;
    /**
     * tdcounter counts down the paints that still show the level title. lccounter steps 0 → 1
     * (draw the result panel) → 2 (advance the level) across successive paints.
     */
    private int tdcounter,lccounter;//lc=levelcomplete variable
    private int numlevels;
    private String tdstring;
    private CommandListener listener;
    /**
     * Only one snowball can exist: control() refuses a new throw while snowballed is true. It
     * clears when the ball leaves the screen or hits a bear.
     */
    boolean snowballed;
    boolean snowdir;
    int snowballx,snowbally,snowballs;
    /**
     * When false, loadLevel blanks fish and life tiles so loadGame can put back only the ones
     * saved; loadLevel sets it back to true at its end.
     */
    private boolean setFish;
    /**
     * Loads the melodies, sizes the status bar and back buffer from the display, allocates the
     * 100×20 map and cuts sprites out of their sheets. An image failure is only printed, leaving
     * later array slots null.
     */
    public IceBladePenguinCanvas() {
        //load melodies
        loadMusic();
        
//load images
        eogcounter = 0;
        gamecomplete = false;
                       
        numlevels = 10;
	charXoffset = 42;
        charYoffset = 34;
	snowballed=false;
        monstermove = true;
 statusBarHeight=7;
 collisionPoints=new int [5];
        //Set values for animation
        screenWidth = getWidth();
        // The play area excludes the 7-pixel status bar, which is drawn below it at y =
        // screenHeight.
        screenHeight = getHeight()-statusBarHeight;
        statusBarImage=Image.createImage(screenWidth,statusBarHeight);
        statusBarSurface=statusBarImage.getGraphics();
        backimage = Image.createImage(screenWidth, screenHeight);
        bg = backimage.getGraphics();
  map=new byte[100][20];
       
try
{ 
         tiles = new Image[30];
    	person = new Image[13];//damage alone is frame#12
    	baddie = new Image[24];
	monster=new int[10][10];
    	// Tiles are 10×10 cuts of a sheet; the negative offsets pick the cell, e.g. (-30, 0) gives
    	// columns 30–39 of the top row, stored as tiles[3].
    	Image all=Image.createImage("/tiles.png");
    	tiles[4] =getImage(all,10,10,0,0);
    	tiles[19] =getImage(all,10,10,-10,0);
    	tiles[5] =getImage(all,10,10,-20,0);
    	tiles[3] =getImage(all,10,10,-30,0);
    	tiles[18] =getImage(all,10,10,0,-10);
    	tiles[1] =getImage(all,10,10,-10,-10);
    	all=null;
    	System.gc();
        //clouds etc
    	Image all2=Image.createImage("/fullcloud.png");
    	tiles[20] =getImage(all2,10,10,0,0);
    	tiles[21] =getImage(all2,10,10,-10,0);
    	tiles[22] =getImage(all2,10,10,-20,0);
    	tiles[23] =getImage(all2,10,10,-30,0);
    	tiles[24] =getImage(all2,10,10,0,-10);
    	tiles[25] =getImage(all2,10,10,-10,-10);
     	tiles[26] =getImage(all2,10,10,-20,-10);
     	tiles[27] =getImage(all2,10,10,-30,-10);
    	all2=null;
    	System.gc();
    	
    	Image s=Image.createImage("/Status.png");
    	
    	snowballImage=Image.createImage("/snowball.png");
     	System.gc();
// penguin1..penguin10 fill person[0..9]: 0–2 walk right, 3–5 walk left, 6/7 stand right/left, 8/9
// airborne right/left. person[12] is the death frame.
for (int i = 1;i < 11;i++)
{
person[i-1]=Image.createImage("/penguin"+i+".png");
}
person[12]=Image.createImage("/penguindie.png");
System.gc();
// Bear frames sit at 0–1 (left) and 4–5 (right) so drawMonsters can add the 0/1 animation cycle to
// a base of 0 or 4.
baddie[0]=Image.createImage("/bear_l_1.png");
baddie[1]=Image.createImage("/bear_l_2.png");
baddie[4]=Image.createImage("/bear_r_1.png");
baddie[5]=Image.createImage("/bear_r_2.png");
livesImage=getImage(s,7,6,-30,0);
fishImage=getImage(s,7,6,-37,0);
optionsImage=getImage(s,27,7,-49,0);

// Status-sheet digits are 3×5 and laid side by side, so digit i starts at x = 3i.
digits=new Image[10];
for(int i=0;i<digits.length;i++)
{
	digits[i]=getImage(s,3,5,-i*3,0);
}

s=null;
     	System.gc();
}
catch(Exception e)
{
	System.out.println("Images Loading Error");
}

    }
 /**
  * Returns the tile under a world pixel, or -1 above the map. Integer division truncates toward
  * zero, so y from -9 to -1 still reads row 0; only y of -10 or less yields -1.
  */
 public int checkPoint(int x,int y)
 {
 	int col=x/10;
 	int row=y/10;
 	int returnval=0;
  if (row < 0) returnval = -1;
  else returnval = map[col][row];
 	return returnval;
 
 }  
    /**
     * Resets the view and penguin motion for a fresh attempt at the current level. It runs at game
     * start, after a death and on the next level; lives, score and map contents are left alone.
     */
    public void levelInit() {
        //Initialise anything to do with the level
        tdcounter = 10;
        tdstring = super.langT[5] + currentlevel;
                xOffSet = 10;
        // With charYoffset 34 this places the view at yOffSet 121.
        yOffSet = 101+(54-charYoffset);
        onground=true;
         CTRLUP = CTRLDOWN = CTRLLEFT = CTRLRIGHT = CTRLGAMEA = CTRLGAMEB= false;
        fall=false;
        snowballed=false;
        sdcycle=0;
        dir = 1;
jump=0;fallspd=0;xspd=0;pengCycle=0;cycle=1;
updateStatus =true;
    }
    /**
     * Returns a new xsize×ysize image holding the region of input found by drawing it shifted by
     * (xpos, ypos); negative offsets select cells further right or down.
     */
    public Image getImage(Image input,int xsize,int ysize,int xpos,int ypos)
    {
	Image newtile =Image.createImage(xsize,ysize);
    	Graphics g = newtile.getGraphics();
    	g.drawImage(input,xpos,ypos,Graphics.TOP | Graphics.LEFT);
    	return newtile;
}

    /**
     * Resets score, lives, life and fish to their starting values, loads level 1, renders the
     * first view and then asks the listener to show this canvas. The gauge ends at 100.
     */
    public void startGame(int idx, Gauge progress) {
        numFish = 0;
        //Start a new game
        currentlevel = 1;
        score = 0;
        lives = 3;
        life = 50;
        levelInit();
        
        setFish=true;
        try {
            loadLevel(progress, null);
        } catch (IOException e) {
        }

        drawBackBuffer();
        progress.setValue(100);
        commandListener.commandAction(DISPLAY_CANVAS, this);
    }

    /**
     * Fills monster[] from /enemylvl<n>.dat and map from /level<n>.map for currentlevel, then
     * resets the per-level flags. Each file's errors are only printed, so a bad file leaves older
     * data in place. Neither the gauge nor loadGame is read here.
     */
    public void loadLevel(Gauge progress, DataInputStream loadGame) throws IOException {
        try {
        	 
               	InputStream is = this.getClass().getResourceAsStream("/enemylvl"+currentlevel + ".dat");
                DataInputStream levelFile = new DataInputStream(is);
                // Enemy file: an int count, then seven ints per bear into columns 0..6; monster
                // has room for ten bears.
                nummonsters=levelFile.readInt();
                for (int i = 0;i < nummonsters;i++)
                {
                for (int j = 0;j < 7;j++)
                {
                monster[i][j] =levelFile.readInt();
                }
		// Every bear starts facing right; column 8 is not in the file.
		monster[i][8]=1;
                }
                
                is.close();
                is = null;
            
        } catch (Exception e) {
            System.out.println("\nError loading enemies: " + e.toString());
        }
 lccounter = 0;
        
 System.gc();
        
        try {
            // get level ready
            InputStream is = this.getClass().getResourceAsStream("/level" + currentlevel + ".map");
            // Map header: three ASCII digits for the width, then three for the height, each digit
            // minus 48 (ASCII '0'). For example "100020" gives xsize 100 and ysize 20.
            int temp=(is.read()-48)*100;
            int temp2 = (is.read()-48)*10;
            xsize = temp+temp2+(is.read()-48);
            temp = (is.read()-48)*100;
            temp2 = (is.read()-48)*10;
            ysize = temp+temp2+(is.read()-48);
            for (int y = 0; y < ysize; y++) {
                for (int x = 0; x < xsize; x++) {
                    map[x][y] = (byte) (is.read());
                    // Tile bytes follow row by row, but are stored column-major as map[x][y].
                    if ((!setFish && (map[x][y]==19 || map[x][y]==4)) )
                    {
                    	map[x][y]=0;//fish and lives come from the saved game instead
                    }
                    
                }
            }
            is.close();
            is = null;
        } catch (Exception e) {
            System.out.println("\n"+e.toString());
        }

        onground = true;
        dead=false;
        gameover=false;
        levelClear=false;
        won=false;
        start=true;
        keyPressed=false;
        updateStatus =true;
      // Leaves setFish true so the next plain load keeps all pickups.
      setFish=true;
        System.gc();
    }

    /**
     * Loads the level now in currentlevel (already advanced by levelComplete), resets the view,
     * redraws and shows the canvas. If the first attempt throws, the load is tried once more
     * without levelInit.
     */
    public void nextLevel(Gauge progress) {
        try {
            loadLevel(progress, null);
            levelInit();
        } catch (Exception e) {
            try {
                loadLevel(progress, null);
            } catch (Exception x) {
            }
        }

        
        drawBackBuffer();
        progress.setValue(100);
        commandListener.commandAction(DISPLAY_CANVAS, this);
    }

    /**
     * Writes the game to a byte array as ints in this order: version 1, level, xOffSet, yOffSet,
     * lives, life, xspd, score, dir, numFish, then the life-pickup count with (x, y) pairs, the
     * fish count with pairs, and nummonsters with all ten ints per bear. loadGame reads the same
     * order, so both must change together. It returns null if writing fails.
     */
    public byte[] saveGame(Gauge progress) {
        byte[] save = null;
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // Structure for save file
            dos.writeInt(1);
            dos.writeInt(currentlevel);

            dos.writeInt(xOffSet);
            dos.writeInt(yOffSet);
            dos.writeInt(lives);
            dos.writeInt(life);
            dos.writeInt(xspd);
            dos.writeInt(score);
            dos.writeInt(dir);
           dos.writeInt(numFish);

            // Pickups still on the map
            int numlives=0;
            int numfish=0;
            // Scans every one of the map's 100 columns regardless of the loaded width.
            xsize = 100;
            for (int y = 0; y < ysize; y++) {
                for (int x = 0; x < xsize; x++) {
                if (map[x][y]==19) numlives++;
                if (map[x][y]==4) numfish++;
                }
              }

progress.setValue(40);
          // Counts were taken first because each list's length precedes its coordinates.
          dos.writeInt(numlives);
                   for (int y = 0; y < ysize; y++) {
                for (int x = 0; x < xsize; x++) {
                if (map[x][y]==19) {dos.writeInt(x);dos.writeInt(y);}
                }
              }
progress.setValue(60);

          dos.writeInt(numfish);
                   for (int y = 0; y < ysize; y++) {
                for (int x = 0; x < xsize; x++) {
                if (map[x][y]==4) {dos.writeInt(x);dos.writeInt(y);}
                }
              }
progress.setValue(80);
 dos.writeInt(nummonsters);
 for (int i = 0;i < nummonsters;i++)
 for (int j = 0;j < 10;j++)
 {
dos.writeInt(monster[i][j]);
}


            save = baos.toByteArray();
            dos = null;
            baos = null;
        } catch (Exception e) {
            System.out.println("Error Creating Save Data");
        }
        return save;
    }

    /**
     * Rebuilds a saved game: reads the level number, reloads that level with fish and life tiles
     * blanked, then overlays the saved stats, pickup positions and bear rows. It reads fields in
     * saveGame's order; any failure is only printed.
     */
    public void loadGame(byte save[], Gauge progress) {
        System.gc();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(save);
            DataInputStream dis = new DataInputStream(bais);

            // Structure for save file
            dis.readInt();//version information
            currentlevel=dis.readInt();
            // Must be set before loadLevel so collected pickups do not reappear from the level
            // file.
            setFish=false;//fish and lives are restored from the save data
            loadLevel(progress,null);
            

            xOffSet = dis.readInt();
            yOffSet = dis.readInt();
            lives = dis.readInt();
            life = dis.readInt();
            xspd = dis.readInt();
            score = dis.readInt();
            dir=dis.readInt();
            numFish= dis.readInt();
            
            // Each saved pair is a column and row into map.
            int numlives=dis.readInt();
            for (int i=0;i<numlives;i++)
            {
            	int tmpx=dis.readInt();
            	int tmpy=dis.readInt();
            	map[tmpx][tmpy]=19;
            }
		int numfish=dis.readInt();
		for (int i=0;i<numfish;i++)
            	{
            		int tmpx=dis.readInt();
            		int tmpy=dis.readInt();
            		map[tmpx][tmpy]=4;
            	}
            // The monsters as saved, over those the level file gave
            nummonsters=dis.readInt();
            for (int i = 0;i < nummonsters;i++)
            for (int j = 0;j < 10;j++)
            monster[i][j]=dis.readInt();
            dis.close();
            dis = null;
            bais = null;
            drawBackBuffer();
            progress.setValue(100);
        } catch (Exception e) {
            System.out.println("Error Loading level");
        }
    }

    public int getScore() {
        return score;
    }

    /**
     * Turns held keys into motion for one tick: each call moves xspd one step toward ±8, starts
     * the walk cycle, starts a jump only when grounded, and throws a snowball if none is flying.
     */
    public void control() {
        if (CTRLLEFT) {
            // Holding left for three ticks from rest gives xspd -3; the cap stops it at -8.
            if (xspd > -8) xspd =xspd-1;
            dir = 0;if (pengCycle==0) pengCycle=1;
        }
        if (CTRLRIGHT) {
            if (xspd < 8) xspd =xspd+1;
            dir = 1;if (pengCycle==0) pengCycle=1;
        }
        // Clearing onground at once blocks a second jump until collisionScenery lands the penguin.
        if ((CTRLGAMEA || CTRLUP) && onground) {
            jump = 7;
            onground = false;
        }
        
        if (CTRLGAMEB) {
// The ball starts 4 px right of and 6 px below the penguin's top-left, in world pixels; paint
// moves it 5 px per frame.
if(!snowballed){ snowballed=true; snowballx=xOffSet+charXoffset+4; 
snowbally=yOffSet+charYoffset+6;
if (dir==1) snowdir=true;
else snowdir=false;}
        }
     
    }
/**
 * Records the tile at one probe point offset (x, y) from the penguin's world top-left, and erases
 * it from the map if it is a pickup. A second probe on the same tile then reads 0, so a tile is
 * counted once.
 */
public void checkMe(int pos,int x,int y)
{
collisionPoints[pos]  =checkPoint(xOffSet+charXoffset+x,yOffSet+charYoffset+y);
if (collisionPoints[pos]==4||collisionPoints[pos]==19)
map[(xOffSet+charXoffset+x)/10][(yOffSet+charYoffset+y)/10]=0;
}
/**
 * Probes five points on the 15-pixel-wide penguin, then scores each recorded pickup: a fish gives
 * 19 points and one fish, a life tile gives 19 points and 5 life.
 */
public void pickUp()
    {
    	//top right
	checkMe(0,15,0);
	//top middle
    	checkMe(1,7,0);
    	//top left
    	checkMe(2,0,0);
    	//bottom right
    	checkMe(3,15,5);
       	//bottom left
    	checkMe(4,0,5);
    	//tile 4 is a fish, tile 19 a life pickup
    	 for (int i=0;i<5;i++)
	{
	if (collisionPoints[i]==4) 
    	{
    		score+=19;
		updateStatus = true;
		numFish++;
		BSCanvas.playSound(d2Melody);
		// 100 fish convert into one extra life and restart the fish count at 0.
		if (numFish>99)
		{
			numFish=0;
			lives++;
			BSCanvas.playSound(bonusMelody);
		}
	}
	if (collisionPoints[i]==19) 
    	{
    		score+=19;
		updateStatus = true;
		life+=5;
		BSCanvas.playSound(c2Melody);
	}
	// Cleared so the next call starts from empty probes.
	collisionPoints[i]=0;
	}
    }
    /**
     * Applies gravity and horizontal speed one pixel at a time with tile checks, then the hazard
     * damage and pickups. It runs each tick after jumpRoutine; while jump is above 0 no fall
     * starts.
     */
    public synchronized void collisionScenery() {
        if (jump > 0) fall = false;

        // Feet are probed at x+4 and x+10 on row y+15. Both empty starts or speeds a fall, with
        // fallspd capped at 5 px per tick.
        if (jump == 0 && (fallspd < 5) && (checkPoint(xOffSet + charXoffset + 10, yOffSet + charYoffset + 15) == 0) && (checkPoint(xOffSet + charXoffset + 4, yOffSet + charYoffset + 15) == 0)) {
            onground = false;
            fall = true;
            fallspd++;
        }
        // Standing with both feet on hazard tiles also makes the penguin fall.
        if (jump == 0 && (fallspd < 5) && (checkPoint(xOffSet + charXoffset + 10, yOffSet + charYoffset + 15) == 1) && (checkPoint(xOffSet + charXoffset + 4, yOffSet + charYoffset + 15) == 1)) {
            onground = false;
            fall = true;
            fallspd++;
        }
        // Feet not on a tile boundary, for example after a jump leaves the feet at y 127, also
        // count as airborne.
        if (jump == 0 && (fallspd < 5) && ((yOffSet + charYoffset + 15) % 10 != 0)) {
            onground = false;
            fall = true;
            fallspd++;
        }
        // Both counters share one loop. With fallspd 3 and xspd -2 the loop runs three times: down
        // 1 each pass, and left 1 on the first two.
        int fallheight = fallspd;
        int xh = Math.abs(xspd);
        // move one pixel at a time so walls and floors are not skipped
        while (fallheight > 0 || xh > 0) {
            if (fallheight > 0) {
                yOffSet++;
                fallheight--;

                // Landing is tested only when the feet line lands exactly on a tile edge, where
                // either probe reading 3 or 18 stops the fall and resets fallspd.
                if ((yOffSet + charYoffset + 15) % 10 == 0) {
                    if ((checkPoint(xOffSet + charXoffset + 10, yOffSet + charYoffset + 15) == 3)
                            || (checkPoint(xOffSet + charXoffset + 4, yOffSet + charYoffset + 15) == 3)
                            || (checkPoint(xOffSet + charXoffset + 10, yOffSet + charYoffset + 15) == 18)
                            || (checkPoint(xOffSet + charXoffset + 4, yOffSet + charYoffset + 15) == 18)){
                        fallheight = 0;
                        onground = true;
                        fall = false;
                        fallspd = 0;
                    }
                }
            }
            if (xh > 0) {
                if (xh > 0 && xspd > 0) {
                    // Walls are tile 3 only, probed one pixel above the feet at x+15 when moving
                    // right and x+0 when moving left. Touching one cancels all horizontal speed.
                    if (checkPoint(xOffSet + charXoffset + 15, yOffSet + charYoffset + 14) == 3) {
                        xh = 0;
                        xspd = 0;
                    } else {
                        xOffSet++;
                    }
                }
                if (xh > 0 && xspd < 0) {
                    if (checkPoint(xOffSet + charXoffset + 0, yOffSet + charYoffset + 14) == 3) {
                        xh = 0;
                        xspd = 0;
                    } else {
                        xOffSet--;
                    }
                }
                xh--;
            }
          
        }
	// Hazard tile 1 just above the feet at x+1 or x+14 costs 5 life on every tick of contact.
	if (checkPoint(xOffSet + charXoffset +14, yOffSet + charYoffset + 14)==1 || 
	checkPoint(xOffSet + charXoffset +1, yOffSet + charYoffset + 14) ==1)
	{
        life -=5;
        updateStatus = true;
	}
// Pickups run after the move so they use the new position.
pickUp();
	// Life pickups can push life past 50; it is cut back here, e.g. 48 + 5 gives 50.
	if (life > 50) life = 50;
    }
    /**
     * Advances the jump by one step per call, rising 8, 7, 6, 5, 4, 3, 2 pixels for 35 in all. The
     * checks go in ascending order so the jump just set is not matched again in the same call;
     * descending checks would run the whole jump in one tick.
     */
    public void jumpRoutine() {
        if (jump ==1) {
            jump = 0;
            yOffSet = yOffSet - 2;
        }

        if (jump ==2) {
            jump = 1;
            yOffSet = yOffSet - 3;
        }
        if (jump ==3) {
            jump = 2;
            yOffSet = yOffSet - 4;
        }
        if (jump ==4) {
            jump = 3;
            yOffSet = yOffSet - 5;
        }
if (jump ==5) {
            jump = 4;
            yOffSet = yOffSet - 6;
        }
if (jump ==6) {
            jump = 5;
            yOffSet = yOffSet - 7;
        }
if (jump ==7) {
            jump = 6;
            yOffSet = yOffSet - 8;
        }
    }
    /**
     * Called on successive paints while the penguin is in the exit zone. With lccounter 1 it draws
     * the result panel and sets 2; the next paint with 2 advances currentlevel, resets the counter
     * and calls won().
     */
    public void levelComplete(Graphics g) {
    	// This test precedes the lccounter==1 branch so the panel is shown for at least one frame
    	// before won() runs.
    	if(lccounter==2)
{
currentlevel++;
lccounter=0;
System.gc();
won();
	}
    	if(lccounter==1)
{
                g.setFont(mediumFont);
                // Pads the score to five digits, e.g. 42 becomes "00042"; scores of 10000 or more
                // are shown unpadded.
                if (score < 10) thescore = "0000" + score;
                else if (score < 100) thescore = "000" + score;
                else if (score < 1000) thescore = "00" + score;
                else if (score < 10000) thescore = "0" + score;
                else thescore = "" + score;
        drawText(g,new String[]{super.langT[5],super.langT[6],thescore},new Font[]{mediumFont,mediumFont,mediumFont},true,getWidth()/2,10,new int[]{200,200,255},new int[]{0,0,0});
lccounter=2;
}
    }

    /**
     * Moves each walking bear 2 px per frame, turns it at its limits, and costs 5 life per frame
     * of contact. It also steps knocked-out bears through their arc.
     */
    public synchronized void collisionMonster() {
        for (int i = 0;i < nummonsters;i++) {
            // States 1..49 are walking; 0 is idle (drawn if facing is set but not moved), and 50
            // or more is knocked out.
            if (monster[i][0] != 0 && monster[i][0] < 50) {
            	if(monstermove) monster[i][1] = monster[i][1] + monster[i][8] * 2;
                if (monster[i][1] > monster[i][5]) { //past right limit
                    monster[i][8] = -1;//turn left
                }
                if (monster[i][1] < monster[i][4]) { //past left limit
                    monster[i][8] = 1;//turn right
                }
                // Contact uses the penguin point at screen x charXoffset+10. It counts when that
                // point lies inside the bear's 35-pixel span and the bear's top lies between 10
                // above and 14 below charYoffset.
                if ((monster[i][1] - xOffSet  - 40< charXoffset +10) && (monster[i][1] - xOffSet -40+35 > charXoffset + 10)) {                    
                    if ((monster[i][2] - yOffSet +1> charYoffset-10) && (monster[i][2] - yOffSet +1 -24< charYoffset-10)) {
                    	life-=5;
                        updateStatus = true;
                    }
                }
            }
            //knocked out: bounce up, then fall off screen
            if (monster[i][0] > 50) {
            // From 100 the state falls by one per frame: the bear rises 6, 6, 4, 3, 2, 1 pixels
            // and then drops 2, 5, 5, 5, 5, 6, 7, 7.
            if(monster[i][0]==99) monster[i][2]=monster[i][2]-6;
            if(monster[i][0]==98) monster[i][2]=monster[i][2]-6;
            if(monster[i][0]==97) monster[i][2]=monster[i][2]-4;
            if(monster[i][0]==96) monster[i][2]=monster[i][2]-3;
            if(monster[i][0]==95) monster[i][2]=monster[i][2]-2;
            if(monster[i][0]==94) monster[i][2]=monster[i][2]-1;
            if(monster[i][0]==93) monster[i][2]=monster[i][2]+2;
            if(monster[i][0]==92) monster[i][2]=monster[i][2]+5;
            if(monster[i][0]==91) monster[i][2]=monster[i][2]+5;
            if(monster[i][0]==90) monster[i][2]=monster[i][2]+5;
            if(monster[i][0]==89) monster[i][2]=monster[i][2]+5;
            if(monster[i][0]==88) monster[i][2]=monster[i][2]+6;
            if(monster[i][0]==87) monster[i][2]=monster[i][2]+7;
            if(monster[i][0]==86) monster[i][2]=monster[i][2]+7;
                monster[i][0]--;
            // At 85 the bear is parked at y -100 with facing 0 so drawMonsters skips it. Its state
            // keeps falling to 50 and stays there, neither walking nor scoring again.
            if(monster[i][0]==85) {//move off screen
		monster[i][2]=-100;
		monster[i][8]=0;        
            }          
            }
        }
    }

    /**
     * Draws the penguin by motion and facing and advances its frame counters. While deathcounter
     * is above 0 it plays the death arc and handles respawn timing and game over.
     */
    public void drawPenguin(Graphics g) {           
            if (deathcounter == 0) {//if alive
                if (jump == 0 && !fall) {
                    // Walk frames follow pengCycle 1→2→3→4→0: right uses person 2, 1, 0, 1 and
                    // left 5, 4, 3, 4. Checks run in descending order so each call takes one step;
                    // 4 goes to 5 and then to 0 in the same call.
                    if (xspd != 0) {
                        if (dir == 1) {
                            if (pengCycle == 4) {
                            g.drawImage(person[1],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 5;
                            }
                            if (pengCycle == 3) {
                            g.drawImage(person[0],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 4;
                            }
                            if (pengCycle == 2) {
                            g.drawImage(person[1],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 3;
                            }
                            if (pengCycle == 1) {
                            g.drawImage(person[2],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 2;
                            }
                            // At 0 the middle frame repeats until control() restarts the cycle at
                            // 1.
                            if (pengCycle == 0) {
                            g.drawImage(person[1],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 0;
                            }
                            if (pengCycle == 5) {
                                pengCycle = 0;
                            }
                        }

                        if (dir == 0) {

                            if (pengCycle == 4) {
                            g.drawImage(person[4],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 5;
                            }
                            if (pengCycle == 3) {
                            g.drawImage(person[3],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 4;
                            }
                            if (pengCycle == 2) {
                            g.drawImage(person[4],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 3;
                            }
                            if (pengCycle == 1) {
                            g.drawImage(person[5],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 2;
                            }
                            if (pengCycle == 0) {
                            g.drawImage(person[4],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 0;
                            }
                            if (pengCycle == 5) {
                                pengCycle = 0;
                            }
                        }
                    } else {	//xspd=0, standing
                        if (dir == 1) {
                        g.drawImage(person[6],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);                           
                        }//front right
                        if (dir == 0) {
                        g.drawImage(person[7],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);                            
                        }//front left
                    }
                } else { //jumping or falling
                    // Jumping or falling shows one airborne frame per direction.
                    if (dir == 1) {
                    g.drawImage(person[8],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                    }
                     
                    if (dir == 0) {
                    g.drawImage(person[9],charXoffset,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    
                }
            }
            // Death runs from 55: at 55..41 the death sprite follows an arc, first rising up to 24
            // px and then dropping below the start.
            if (deathcounter > 0) {
            g.setColor(0,0,0);
                // On the last life the game-over panel with the padded score is drawn over each
                // death frame.
                if (lives < 0)
                {
                if (score < 10) thescore = "0000" + score;
                else if (score < 100) thescore = "000" + score;
                else if (score < 1000) thescore = "00" + score;
                else if (score < 10000) thescore = "0" + score;
                else thescore = "" + score;
        drawText(g,new String[]{super.langT[1],(super.langT[4]+" "+thescore)},new Font[]{mediumFont,smallFont},true,getWidth()/2,10,new int[]{200,200,255},new int[]{0,0,0});
                }
                
                if (deathcounter  == 55)
                 g.drawImage(person[12],charXoffset,charYoffset -2,Graphics.TOP | Graphics.LEFT);
                if (deathcounter  == 54)
                 g.drawImage(person[12],charXoffset,charYoffset -8,Graphics.TOP | Graphics.LEFT);
                if (deathcounter  == 53)
                 g.drawImage(person[12],charXoffset,charYoffset -14,Graphics.TOP | Graphics.LEFT);
                if (deathcounter  == 52)
                 g.drawImage(person[12],charXoffset,charYoffset -18,Graphics.TOP | Graphics.LEFT);
                if (deathcounter  == 51)
                 g.drawImage(person[12],charXoffset,charYoffset -21,Graphics.TOP | Graphics.LEFT);
                if (deathcounter  == 50)
                 g.drawImage(person[12],charXoffset,charYoffset -23,Graphics.TOP | Graphics.LEFT);
                if (deathcounter  == 49)
                 g.drawImage(person[12],charXoffset,charYoffset -24,Graphics.TOP | Graphics.LEFT);
                if (deathcounter  == 48)
                 g.drawImage(person[12],charXoffset,charYoffset -22,Graphics.TOP | Graphics.LEFT);
                if (deathcounter  == 47)
                 g.drawImage(person[12],charXoffset,charYoffset -17,Graphics.TOP | Graphics.LEFT);
                 if (deathcounter  == 46)
                 g.drawImage(person[12],charXoffset,charYoffset -12,Graphics.TOP | Graphics.LEFT);
                 if (deathcounter  == 45)
                 g.drawImage(person[12],charXoffset,charYoffset -7,Graphics.TOP | Graphics.LEFT);
                 if (deathcounter  == 44)
                 g.drawImage(person[12],charXoffset,charYoffset -2,Graphics.TOP | Graphics.LEFT);
                if (deathcounter  == 43)
                 g.drawImage(person[12],charXoffset,charYoffset +4,Graphics.TOP | Graphics.LEFT);
                if (deathcounter  == 42)
                 g.drawImage(person[12],charXoffset,charYoffset +11,Graphics.TOP | Graphics.LEFT);
                if (deathcounter == 41)
                 g.drawImage(person[12],charXoffset,charYoffset +19,Graphics.TOP | Graphics.LEFT);                              
                // At 40 the counter skips straight to 3, and the decrement below makes it 2 for
                // the next paint.
                if (deathcounter  == 40) {
                    if (lives>=0)
                    {
                    deathcounter  = 3;
                    }
                    
                    else
                    {
                    		deathcounter = 3;
                    		System.gc();
                    }
                }
                // At 2 life refills to 50; with no lives left the game ends through the listener.
                // After the decrement, paint sees 1 and respawns via levelInit.
                if (deathcounter == 2) {
                    life = 50;
                    if (lives<0) //no more lives
                    {
                    System.gc();                    
                    gameover=true;
                    currentlevel=1;
                    commandListener.commandAction(GAME_ENDED,this);
                    }
}
                deathcounter--;
            }
    }
    private Image statusBarImage;
    //status bar
    public void drawStatusbar() {
    
        // Redraws the whole bar into its own image only when updateStatus was set, so paint just
        // blits it. Layout: lives icon and digit, fish icon and two digits, the life bar at x 26,
        // the six-digit score at x 45, and the options image at the right.
        statusBarSurface.setColor(0xffffff);
        statusBarSurface.fillRect(0, 0, screenWidth, statusBarHeight);
		statusBarSurface.drawImage(optionsImage,screenWidth,statusBarHeight ,Graphics.BOTTOM | Graphics.RIGHT);
        int curx=0;
int startx=1;int digitsLeft=0,i=100000;

	statusBarSurface.drawImage(livesImage,curx,0,Graphics.TOP | Graphics.LEFT);
curx=curx+livesImage.getWidth()+1;
        // Shows only the last digit of lives, and 0 once lives are negative.
        if (lives >= 0)
        statusBarSurface.drawImage(digits[lives % 10],curx,1,Graphics.TOP | Graphics.LEFT);
        else statusBarSurface.drawImage(digits[0],curx,1,Graphics.TOP | Graphics.LEFT);
                curx+=digits[0].getWidth();
        statusBarSurface.drawImage(fishImage,curx,0,Graphics.TOP | Graphics.LEFT);
        	curx+=fishImage.getWidth();
          // numFish stays below 100, so its tens and ones digits suffice.
          statusBarSurface.drawImage(digits[(numFish/10) % 10],curx,1,Graphics.TOP | Graphics.LEFT);
           curx+=(digits[0].getWidth()+1);
          statusBarSurface.drawImage(digits[numFish % 10],curx,1,Graphics.TOP | Graphics.LEFT);
                  // The bar spans 18 pixels from x = 26, so life above 46 is shown as 46. At 46
                  // the green part is 46*4/10 = 18 and the red part 26-18-8 = 0; at 20 it is
                  // 8 green and 10 red.
            if (life<0) life=0;
                  int shown = Math.min(life, 46);
            //life bar: green part, then red remainder
            statusBarSurface.setColor(0, 200, 0);
            if (life>0) statusBarSurface.fillRect(63-37,2, shown*4 / 10,3);
            
            statusBarSurface.setColor(200, 0, 0);
            statusBarSurface.fillRect(63-37+shown*4 / 10, 2, 26-shown*4 / 10-8, 3);
                startx=45;            
                    // Takes digits from 100000 down, so a score of 1234 shows as 001234; higher
                    // digits are dropped.
                    for (digitsLeft = 6;digitsLeft > 0;digitsLeft--) {
                        statusBarSurface.drawImage(digits[(score / i) % 10],startx, 1, Graphics.TOP | Graphics.LEFT);
                        i = i / 10;
                        startx += digits[0].getWidth()  + 1;
                    }
      updateStatus = false;                  
 
    }

    /**
     * Draws each bear at world x minus xOffSet minus 40, the same shift the collision tests use.
     * Facing picks the left or right frames, cycle (0 or 1) picks the step, and facing 0 draws
     * nothing.
     */
    public void drawMonsters(Graphics g) {//walking frame depending on direction
        for (int i = 0;i < nummonsters;i++) {
            if (monster[i][8] < 0) {
	    g.drawImage(baddie[0+cycle],monster[i][1] - xOffSet -40, monster[i][2] - yOffSet+1,
                    Graphics.TOP | Graphics.LEFT);
	}
	   if (monster[i][8] > 0) {
    	    g.drawImage(baddie[4+cycle],monster[i][1] - xOffSet  -40, monster[i][2] - yOffSet+1,
                    Graphics.TOP | Graphics.LEFT);
    	}
            

        }
    }
 /**
  * Draws str[i] in fonts[i] as centered lines from (x, y) over a filled box sized to the widest
  * line and summed heights; bgc and fgc are RGB triples. The arrays must be at least as long as
  * str.
  */
 public void drawText(Graphics g,String[] str,Font[] fonts,boolean bkgrd,int x,int y,int[] bgc,int[] fgc)
    {
    	int yShift=0;
    	int width=0;
int height=0;
for (int i=0;i<str.length;i++)
{
width=Math.max(fonts[i].stringWidth(str[i]),width);
height+=(fonts[i].getHeight());
}
g.setColor(bgc[0],bgc[1],bgc[2]);
// The box is sized before drawing so every line fits inside it.
g.fillRect(x-width/2-4,y-2,width+4,height+2);
g.setColor(fgc[0],fgc[1],fgc[2]);
 // The outline is drawn only when bkgrd is true.
 if (bkgrd) g.drawRect(x-width/2-4,y-2,width+4,height+2);
for (int i=0;i<str.length;i++)
{
width=fonts[i].stringWidth(str[i]);
g.setFont(fonts[i]);
    g.drawString(str[i],x,y+yShift,Graphics.TOP | Graphics.HCENTER);
  yShift+=fonts[i].getHeight();
}
    	
    }
    /**
     * Paints one closing-sequence caption: it clears the sky area, draws a short slanted line
     * whose side depends on left, then centers str1 and str2 in the small font.
     */
    public void draweogThing(String str1,String str2,boolean left,Graphics g)
    {
    g.setColor(153, 204, 255);
  g.fillRect(0, -yOffSet,getWidth(),152);
  g.setColor(0, 0, 0);
  if (left) g.drawLine(72, 30, 72-6, 30-8);
            else g.drawLine(66-6, 30, 64, 30-8);
        g.setFont(smallFont);
    g.drawString(str1,getWidth()/2,charYoffset - 58+26,Graphics.TOP | Graphics.HCENTER);
    g.drawString(str2,getWidth()/2,charYoffset - 58+5+32,Graphics.TOP | Graphics.HCENTER);
    }
    /**
     * Shows tdstring, langT entry 5 followed by the level number, on a borderless box.
     */
    public void drawTempDisplay(Graphics g) {
    	drawText(g,new String[]{tdstring},new Font[]{smallFont},false,getWidth()/2,20,new int[]{153,204,255},new int[]{0,0,0});
    }
    /**
     * Retires a snowball that has left the screen, then tests it against every bear. The hit box
     * reaches from 5 px left of a bear to 35 px right, and from 5 px above its top to 9 px below.
     */
    public synchronized void collisionSnowballMonster(){
if(snowballed){

if (snowballx-xOffSet > getWidth()) snowballed=false;
if (snowballx-xOffSet < 0) snowballed=false;
  for (int i = 0;i < nummonsters;i++) {
            	if (snowballx-xOffSet > (monster[i][1] - xOffSet  - 40  -5)
                     && snowballx-xOffSet < (monster[i][1] - xOffSet  - 40 + 35)) {
                    if (snowbally-yOffSet > ((monster[i][2] - yOffSet +1)-5) 
                    && snowbally-yOffSet < ((monster[i][2] - yOffSet +1)+9)&& monster[i][0] != 0) {  
                    // Only walking bears score 35; hitting a bear already knocked out restarts its
                    // arc with no points.
                    if (monster[i][0] < 50)//only live monsters score
               		{
                    	score += 35;
                    	updateStatus=true;
                    	
                    }
                    // State 100 starts the arc stepped by collisionMonster.
                    monster[i][0] = 100; //start the knocked-out animation
                     snowballed=false;  //gone

                 }
                    }
                    
                }
                    
                  }
    
    }
    
    /**
     * Draws and advances one frame. In play it draws the back buffer, the snowball, penguin and
     * bears, then moves monsters unless paused. After the last level it plays the closing sequence
     * keyed on eogcounter. In both modes it then blits the status bar and handles level exit and
     * death.
     */
    public void paint(Graphics g) {

if (!gamecomplete)
{	g.setClip(0, 0, screenWidth, screenHeight+statusBarHeight);
         g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE));
         
          // The status bar is rebuilt only after something marks it changed.
          if (updateStatus) drawStatusbar();
          g.drawImage(backimage,0,0,Graphics.TOP|Graphics.LEFT);
	// The snowball moves in paint, not in run, so its speed is 5 px per repaint.
	if (snowballed) {
                if (snowdir) snowballx+=5;
                else  snowballx-=5;
  g.drawImage(snowballImage,snowballx-xOffSet,snowbally-yOffSet  ,Graphics.TOP | Graphics.LEFT);
}
	
         drawPenguin(g);
        drawMonsters(g);
          
        // The level title is held back while the result panel is up.
        if (tdcounter > 0 && lccounter==0) {
                    drawTempDisplay(g);
                    tdcounter--;
                }
    // Paused frames still draw, but monsters and the snowball freeze.
    if (!paused)//movement stops  
    {
    	collisionSnowballMonster();     
       collisionMonster();
      cycle++;
      if(cycle==2) cycle=0;     
     }
      
}
//end of game sequence
else
{

// Frame 0 paints sky and snow at the fixed view height and primes the walk cycle.
if (eogcounter == 0) {
    yOffSet = 101+(54-charYoffset);
            // draw main background
  g.setColor(153, 204, 255);
  g.fillRect(0, -yOffSet,getWidth(),170);
  g.setColor(255, 255, 255);
  g.fillRect(0, -yOffSet+170,getWidth(),50);
  
 pengCycle=1;
  
}

  // A row of tile 3 at the snow line, 18 tiles wide.
  for (int j = 0;j <= 17;j++) g.drawImage(tiles[3],j*10, -yOffSet+170,Graphics.TOP | Graphics.LEFT);
          //penguin walks towards the standing penguin
          if (eogcounter > 0 && eogcounter < 23)
          {
 // Frames 1–22 walk a penguin from x 2 to 44, 2 px per frame, toward a standing one at x 80.
 setLights(true);
  yOffSet = 101+(54-charYoffset);
  g.setColor(153, 204, 255);
  
  g.fillRect(0, -yOffSet,getWidth(),170);
  g.drawImage(person[7],80,charYoffset,Graphics.TOP | Graphics.LEFT);
 if (pengCycle == 4) {
                            g.drawImage(person[1],eogcounter*2,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 5;
                            }
                            if (pengCycle == 3) {
                            g.drawImage(person[0],eogcounter*2,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 4;
                            }
                            if (pengCycle == 2) {
                            g.drawImage(person[1],eogcounter *2,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 3;
                            }
                            if (pengCycle == 1) {
                            g.drawImage(person[2],eogcounter *2,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 2;
                            }
                            if (pengCycle == 0) {
                            g.drawImage(person[1],eogcounter*2,
                                charYoffset,
                                Graphics.TOP | Graphics.LEFT);
                                pengCycle = 0;
                            }
                            // Here 5 returns to 1 rather than 0, so the walk loops without a still
                            // frame.
                            if (pengCycle == 5) {
                                pengCycle = 1;
                            }
          }
          
          //end messages, 20 frames each
          if (eogcounter >= 23 && eogcounter < 43)
          {
          // Twelve captions of 20 frames each follow, taken from langT pairs 7 through 29.
          draweogThing("",langT[7],true,g);

          }
         if (eogcounter >= 43 && eogcounter < 63)
          {
          draweogThing(langT[8],langT[9],true,g);
          }
         if (eogcounter >= 63 && eogcounter < 83)
          {
          draweogThing(langT[10],langT[11],true,g);
          }
         if (eogcounter >= 83 && eogcounter < 103)
          {
          draweogThing(langT[12],langT[13],false,g);
          }
         if (eogcounter >= 103 && eogcounter < 123)
          {
          draweogThing(langT[14],langT[15],false,g);
          }
         if (eogcounter >= 123 && eogcounter < 143)
          {
          draweogThing(langT[16],langT[17],false,g);
          }
         if (eogcounter >= 143 && eogcounter < 163)
          {
          draweogThing(langT[18],langT[19],true,g);
          }
         if (eogcounter >= 163 && eogcounter < 183)
          {
          draweogThing(langT[20],langT[21],true,g);
          }
         
         if (eogcounter >= 183 && eogcounter < 203)
          {
          draweogThing(langT[22],langT[23],true,g);
          }
         if (eogcounter >= 203 && eogcounter < 223)
          {
          draweogThing(langT[24],langT[25],false,g);
          }
         if (eogcounter >= 223 && eogcounter < 243)
          {
          draweogThing(langT[26],langT[27],false,g);
          }
         if (eogcounter >= 243 && eogcounter < 263)
          {
          draweogThing(langT[28],langT[29],false,g);
          }
         // After the last caption the counter ends at 0 through the increment below, and the game
         // reports its end.
         if (eogcounter == 263 )
          {
          eogcounter = -1;
	currentlevel=1;
	gamecomplete = false;
	gameover=true;
	commandListener.commandAction(GAME_ENDED,this);
          }
                      
             eogcounter++;
	}
//draw status bar
g.setClip(0, 0, screenWidth, screenHeight+statusBarHeight);
g.drawImage(statusBarImage,0,screenHeight,Graphics.TOP|Graphics.LEFT);

        if (!paused) {
        //level complete
            if (xOffSet+charXoffset > 907 && yOffSet+charYoffset > 154
            && !gamecomplete
            && deathcounter==0) {//no death pending
            // The exit zone is world x above 907 and world y above 154. Entering it starts the
            // two-frame handshake with levelComplete unless a death is pending.
            if (lccounter==0) lccounter=1;
                levelComplete(g);
            }
            // Counter 1 is what drawPenguin leaves after its last death step; the respawn happens
            // here.
            if (deathcounter == 1) {
                deathcounter = 0;
                levelInit();
            }//respawn here

            if (life < 0) life = 0;
            // Life at 0 with no death running starts one death: a life is lost, held keys are
            // dropped and the 55-frame animation begins.
            if (life  == 0 && deathcounter == 0) {
            lives--;
        	if (lives>=0)
	updateStatus = true;
                CTRLUP = false;
                CTRLDOWN = false;
                CTRLLEFT = false;
                CTRLRIGHT = false;
                CTRLGAMEA= false;
                CTRLGAMEB=false;
                deathcounter  = 40+15;
                BSCanvas.playSound(deadMelody);
                BSCanvas.vibrate(50,1000);
            }
            
       }
        
        // The paused caption is drawn last so it sits above everything.
        if (paused) {
    	drawText(g,new String[]{langT[3]},new Font[]{smallFont},false,getWidth()/2,20,new int[]{153,204,255},new int[]{0,0,0});
    	}
    	
    }

    /**
     * Starts a new game thread when none exists or the old one has stopped; a live thread is told
     * to keep running.
     */
    public void start() {
        if ((instance == null) || (!running && !instance.isAlive())) {
            instance = new Thread(this);
            running = true;
            instance.start();
        } else if (instance.isAlive()) {
            running = true;
        }
    }

    /**
     * Stops the loop at its next check. Unless a death or win is under way, keyPressed is cleared
     * so play waits for a key after resuming.
     */
    public void pause() {
        running = false;
        if (!dead && !won)//if no event
        {
            keyPressed = false;
        }
    }

    /**
     * Ends the loop and drops the thread reference so start() makes a new one.
     */
    public void destroy() {
        running = false;
        instance = null;
    }

    /**
     * The canvas going off screen pauses the game; coming back resumes it.
     */
    public void hideNotify() {
        pause();
    }

    public void showNotify() {
        start();
    }
/**
 * Marks the level won, plays the melody, repaints and waits 3 seconds. It then reports
 * LEVEL_ENDED, or switches to the closing sequence once currentlevel passes numlevels; with 10
 * levels, finishing level 10 gives 11.
 */
public void won()
{
        won = true;
        try {
            BSCanvas.playSound(wonMelody);
            repaint();
            Thread.sleep(3000);
            if (currentlevel<=numlevels)      commandListener.commandAction(LEVEL_ENDED, this);
                    else gamecomplete=true;
        } catch (Exception e) {
        }

}
    /**
     * Marks the level failed, drops left/right input, redraws the status and waits one second.
     */
    public void dead() {

        dead = true;
        updateStatus =true;
        // current level failed
        CTRLLEFT = false;
        CTRLRIGHT = false;   

        repaint();
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }

    }

    /**
     * Renders the visible tiles into the back buffer: 14 columns by 13 rows from tile (xOffSet/10,
     * yOffSet/10), each shifted by the offset's remainder. At xOffSet 123 the first column is 12,
     * drawn at x -3.
     */
    public void drawBackBuffer() {
        bg.setClip(0, 0, screenWidth, screenHeight);
        bg.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE));
        bg.setColor(153, 204, 255);// bkgrd col
        bg.fillRect(0, 0, screenWidth, getHeight());
            	for (int x = 0; x < 14 ; x++)
           {
                for (int y = 0; y < 13 ; y++)
                {
                    	// Rows outside 0..19 and columns past 99 are skipped, and tile 0 is left
                    	// as sky color.
                    	if(yOffSet/10+y < 20 && yOffSet/10+y>-1 )                       
                    	if (xOffSet/10+x < 100)
                     	if (map[xOffSet / 10+x][yOffSet / 10+y] != 0) //not sky
                        bg.drawImage(tiles[map[xOffSet / 10+x][yOffSet / 10+y]],(x * 10) - xOffSet % (10),(y * 10) - yOffSet % (10),Graphics.TOP | Graphics.LEFT);
                    
                }
            }

    }

    /**
     * The game loop, active while running and not paused. After a 2-second level-start pause it
     * steps the simulation every 66 ms once a key has been pressed.
     */
    public void run() {
        while (running && !paused) {
          try {
                // start is set by loadLevel, so each new level shows its opening frame for 2
                // seconds.
                if (start) {
                    repaint();
                    Thread.sleep(2000);
                    start=false;
                    repaint();
                }//show level start, wait
                      
                // The simulation waits for a first key after each level load or pause.
                if (!levelClear && !gameover && keyPressed) {
                // Moves a view that has gone to -760 or beyond 700 px to the right, e.g. -760
                // becomes -60.
                if(xOffSet<=-760) xOffSet+=700;
                        // Input is ignored during a death or the closing sequence, but the jump
                        // and gravity still run.
                        if (deathcounter == 0 && eogcounter == 0) {
                            control();//penguin behavior functions
                            
                        }
                        jumpRoutine();//penguin behavior functions
                            collisionScenery();
                            
                            
                        drawBackBuffer();
                        repaint();
                        // About 15 simulation steps per second.
                        Thread.sleep(66);
                }
               
        // Deceleration is counted on every pass, so speed decays even when no step ran.
        sdcycle++;if(sdcycle >=6) {
        if (xspd > 0) xspd--;//decelerate
                else if (xspd < 0) xspd++;//decelerate
        	sdcycle-=6;
}}

            catch (InterruptedException ie) {
            }//thread sleep,etc.

        }//end while
    }//end thread
	/**
	 * Sets control flags from the device's game action, plus keypad 5 for a throw and 8 for a
	 * jump; key code -7 opens the menu. Any key also sets keyPressed, which lets run() start
	 * stepping.
	 */
	protected void keyPressed(int keyCode) {
        int state = getGameAction(keyCode);

        keyPressed=true;
        
switch(state)
           {
               case UP:
                   CTRLUP = true;
                   break;
               case DOWN:
                   CTRLDOWN = true;
                   break;
               case LEFT:
                   CTRLLEFT = true;
                   break;
               case RIGHT:
                   CTRLRIGHT = true;
                   break;
               case GAME_A:
                   CTRLGAMEA = true;
                   break;
               case GAME_B:
                   CTRLGAMEB = true;
                   break;                               
            }
               switch (keyCode)//"Standard Keys"
           {
                case -7:
                    commandListener.commandAction(DISPLAY_MENU,this);//end game with menu
                    break;
               case KEY_NUM5:
                   CTRLGAMEB = true;
                   break;
               case KEY_NUM8:
                   CTRLUP = true;
                   break;
            }
    }

    /**
     * Clears the flags matching the released key. Keypad 4 and 6 also clear left and right,
     * alongside the game-action mapping.
     */
    protected void keyReleased(int keyCode) {
        int state = getGameAction(keyCode);
	switch(state)
           {
               case UP:
                   CTRLUP = false;
                   break;
               case DOWN:
                   CTRLDOWN = false;
                   break;
               case LEFT:
                   CTRLLEFT = false;
                   break;
               case RIGHT:
                   CTRLRIGHT = false;
                   break;
               case GAME_A:
                   CTRLGAMEA = false;
                   break;
               case GAME_B:
                   CTRLGAMEB = false;
                   break;                               
            }
            switch (keyCode)//"Standard Keys"
           {
                case KEY_NUM4:
                    CTRLLEFT= false;
                    break;
                case KEY_NUM5:
                    CTRLGAMEB= false;
                    break;
                case KEY_NUM6:
                    CTRLRIGHT= false;
                    break;
                case KEY_NUM8:
                    CTRLUP= false;
                    break;
            }
    }

    
}
