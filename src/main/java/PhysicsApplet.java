/*
 * Provides the shared frame for a grid-based physics applet: a subclass supplies the grid size,
 * the solver and the drawing hooks, and this class lays out a title banner, a picture panel and a
 * control panel, runs solve on a background thread, and offers reusable AWT display and control
 * pieces. ArrayDisplay, VectorDisplay and CurveDisplay draw arrays the subclass owns and change
 * them while the mouse drags, either through setArrays or by writing the array directly.
 * PlotDisplay maps world coordinates to pixels and calls back into plot during each paint to draw
 * plotStream data. Buttons and scrollbars send their events to doAction by an integer code, and
 * the shared mouseMode field, set by ModeButton and reset by CommandButton, is passed to every
 * mouse edit. All displays size themselves from the owner's Nx, Ny, pixelsize, xsize and
 * leftmargin, so these are fixed by the constructor before init builds the panels.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

//*********************************************************************
//   
//   PhysicsApplet
//
//   TitleBanner extends Component
//   ArrayDisplay extends Component 
//   VectorDisplay extends Component 
//   PlotDisplay extends Component 
//   BoldLabel extends Label
//   PhysicsScrollbar extends Scrollbar
//   CommandButton extends Button
//   ModeButton extends Button
//*********************************************************************
    
public abstract class PhysicsApplet extends Applet implements Runnable {
    
    /**
     * Derives the layout from the grid: two border cells on each side give Nx+4 and Ny+4 cells,
     * and u extra pixels of width are split so leftmargin centres the grid. For example Nx=100,
     * p=4, u=40 gives xsize=40+104*4=456 and leftmargin=21. The solver starts stopped.
     */
    PhysicsApplet(String theTitle, int x, int y, int p, int u) {
        Nx=x;
        Ny=y;
        pixelsize=p;
        halfpix=pixelsize/2;
        xsize = u + (Nx+4)*pixelsize;
        ysize = (Ny+4)*pixelsize;   
        leftmargin=(u/2)+1;
        title=theTitle;
        mouseMode=0;
        timetostop=true;       
    }

    // Thread methods

    Thread solver;
    /**
     * Cleared before the solver thread starts and set by stopThread; nothing in this class reads
     * it, so stopping depends on solve checking it.
     */
    boolean timetostop;

    /**
     * Starts a thread only when none is running, so repeated calls while solve is active do
     * nothing.
     */
    public void startThread() {
        if (solver==null) {
            timetostop=false;
            solver = new Thread(this);
            solver.start();
        } 
    }

    /**
     * Clearing solver after solve returns is what lets a later startThread create a fresh thread.
     */
    public void run() {
        solve();
        solver=null;
    }

    /**
     * Only raises the flag; the running thread ends when solve returns, not here.
     */
    public void stopThread() {
        timetostop=true;
    }

    /**
     * An interrupt ends the sleep early and is otherwise ignored.
     */
    public void pause(int millis) {
        try {
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {}
    }

    // Parameters

    int Nx;
    int Ny; 
    int pixelsize;
    int halfpix;
    /**
     * Pixel width and height of each display, and the x offset where every grid drawing starts.
     */
    int xsize;
    int ysize;
    int leftmargin;
    String title;

    // Initialization
    
    TitleBanner Title;
    Panel Picture;
    Panel Controls;
   
    /**
     * The build hooks run here, after the subclass constructor has set the grid sizes, so they can
     * create displays that read those sizes; each panel is filled before it is added.
     */
    public void init() {
        setLayout(new BorderLayout(0,0));
        
        Title = new TitleBanner(this,title,24);  
        add(Title,"North");
        
        Picture = new Panel();  
        Picture.setBackground(Color.white);
        Picture.setLayout(new BorderLayout(10,10)); 
        buildPicture();
        add(Picture,"Center");
      
        Controls=new Panel();
        buildControls();
        add(Controls,"South");              
    }
    
    /**
     * Hooks the subclass implements; init calls buildPicture and buildControls, and the displays
     * call findColor, the write methods and setArrays.
     */
    abstract void buildPicture ();
    abstract void resetArrays ();
    abstract void resetAll ();
    abstract void refreshPicture ();
    abstract void buildControls ();

    /**
     * Chooses a cell colour from its value and its int id; VectorDisplay always passes 1.00 as the
     * value.
     */
    abstract Color findColor (double w, int id);
    abstract void writeFieldValue (double value, int mouseMode);	
    abstract void writeVectorValue (double xvalue, double yvalue, int mouseMode);	
    abstract void setArrays (int x, int y, int mouseMode);	
  
    // Global data storage

    int mouseMode;
 
    // Controls 
   
    abstract void doAction (int code);
    
    /**
     * Runs on the solver thread started by startThread.
     */
    abstract void solve ();
    
    abstract void plot();
    
    //******************************************************************
    //
    //  TitleBanner
    //
    //******************************************************************
    
    static class TitleBanner extends Component {
       
    private PhysicsApplet owner;     
  
    /**
     * Font metrics are taken once here and reused by every paint.
     */
    TitleBanner(PhysicsApplet me, String titl, int fontsize) {
        owner = me;
        mytitle=titl;
        Fontsize=fontsize;
        TitleFont=new Font("SansSerif",Font.PLAIN, fontsize);
        setBackground(Color.white);
        setFont(TitleFont);
        fm=getFontMetrics(TitleFont);
    }
       
    String mytitle;
    Font TitleFont;
    FontMetrics fm;
    int Fontsize;
    
    /**
     * Centres the text across the whole applet width, with the baseline 5 pixels below the font
     * size.
     */
    public void paint(Graphics g) {
        int w=fm.stringWidth(mytitle);
        int x=(owner.xsize-w)/2;
        g.drawString(mytitle,x,Fontsize+5);
    }

    /**
     * Replaces the text and asks for a repaint, so the banner can show status messages.
     */
    public void write(String s) {
        mytitle=s;
        repaint();
    }
    
    /**
     * Reporting one fixed size as preferred, minimum and maximum keeps the banner height at font
     * size plus 20 pixels in the BorderLayout.
     */
    public Dimension getSize()        {return new Dimension(owner.xsize,Fontsize+20);}
    public Dimension getPreferredSize() { return getSize();}
    public Dimension getMinimumSize()  { return getSize();}
    public Dimension getMaximumSize()  { return getSize();}

    }

   //******************************************************************
   //
   //  ArrayDisplay 
   //
   //******************************************************************
    
   static class ArrayDisplay extends Component implements MouseListener,MouseMotionListener {
    
    private PhysicsApplet owner;  
 
    /**
     * Builds two 11-step colour ramps. DisplayColors runs from white at k=0 towards c1 in tenths
     * of c1's distance from white; because that tenth is truncated, k=10 can miss c1, for example
     * c1 red gives green 255-10*25=5.
     */
    public ArrayDisplay(PhysicsApplet me, double[][] a, int[][] id, Color c1, Color c2) {          

    owner = me;
    A=a;
    ID=id;
    DisplayColors = new Color[11];
    altDisplayColors = new Color[11];

    int diffr1=255-c1.getRed();
    int diffg1=255-c1.getGreen();
    int diffb1=255-c1.getBlue();
    int diffr2=255-c2.getRed();
    int diffg2=255-c2.getGreen();
    int diffb2=255-c2.getBlue();	
    // altDisplayColors starts at c2 and darkens each channel by c2's channel times c1's distance
    // from white, over ten steps. For c2 grey 200 and c1 red, green and blue fall by
    // 200*255/2550=20 per step, reaching 0 at k=10.
    int dr=(255-diffr2)*diffr1/2550;
    int dg=(255-diffg2)*diffg1/2550;
    int db=(255-diffb2)*diffb1/2550;
    for (int k=0;k<=10;k++) {
        DisplayColors[k]=new Color(255-k*(diffr1/10),255-k*(diffg1/10),255-k*(diffb1/10));
        altDisplayColors[k]=new Color(255-(diffr2+k*dr),255-(diffg2+k*dg),255-(diffb2+k*db));
    }
   
    addMouseListener(this); 
    addMouseMotionListener(this); 
   
    }
  
    /**
     * Colour ramps built by the constructor, and the value and id grids this display shows; the
     * grids are shared with the subclass, not copied.
     */
    Color[] DisplayColors;
    Color[] altDisplayColors;

    double[][] A;
    int[][] ID;
    
    /**
     * Draws four black bars two cells thick around the grid, then every interior cell 1..Nx-1 by
     * 1..Ny-1; cells 0 and Nx fall under the bars and are never painted. The j index grows
     * downward on screen.
     */
    public void paint(Graphics g) {
	
    // Border 
       
    g.setColor(Color.black);  
    g.fillRect(owner.leftmargin,0,2*owner.pixelsize,(owner.Ny+3)*owner.pixelsize);
    g.fillRect(owner.leftmargin,0,(owner.Nx+3)*owner.pixelsize,2*owner.pixelsize);
    g.fillRect(owner.leftmargin,(owner.Ny+1)*owner.pixelsize,(owner.Nx+3)*owner.pixelsize,2*owner.pixelsize);
    g.fillRect(owner.leftmargin+(owner.Nx+1)*owner.pixelsize,0,2*owner.pixelsize,(owner.Ny+3)*owner.pixelsize);
 
    // Draw cells
    
    for (int i=1;i<=owner.Nx-1;i++) for (int j=1;j<=owner.Ny-1;j++) paintCell(g,i,j);
  
    // For Nx=100 this gives 10, so dots mark cells 10, 20, ... 90.
    int Nxx=owner.Nx/10;       // number of grid points in 
    int Nyy=owner.Ny/10;       // each direction with break points (dots)    
 
    // Draw dots on a grid every 10 cells
  
    g.setColor(Color.black);
    // Each dot sits at the centre of cell 10*i, which starts at leftmargin+(10*i+1)*pixelsize.
    for (int i=1;i<=Nxx-1;i++) for (int j=1;j<=Nyy-1;j++) {
        g.fillRect(owner.leftmargin+(10*i+1)*owner.pixelsize+owner.halfpix,(10*j+1)*owner.pixelsize+owner.halfpix,2,2);
    }   
        
    }
    
    /**
     * Painting without the default clear avoids flicker, since paint covers every cell anyway.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Draws at once with a fresh Graphics instead of waiting for a queued repaint, so the solver
     * thread can show each step.
     */
    public void refresh() {
        Graphics g = getGraphics();
        paint(g);
        g.dispose();
    }

    /**
     * Cell i starts one cell right of leftmargin+i*pixelsize, leaving room for the border bar.
     */
    void paintCell(Graphics g, int i, int j) {
        g.setColor(owner.findColor(A[i][j],ID[i][j]));
        g.fillRect(owner.leftmargin+(i+1)*owner.pixelsize,(j+1)*owner.pixelsize,owner.pixelsize,owner.pixelsize);
    }  
    
    /**
     * Inverts the cell layout: with p=4 and leftmargin=21, x=35 gives (35-21)/4-1=2, the cell
     * spanning pixels 33 to 36.
     */
    public void mouseClicked (MouseEvent e) {
        int i=(e.getX()-owner.leftmargin)/owner.pixelsize-1;
        int j=(e.getY()/owner.pixelsize)-1;
        // Only cells 1..Nx-2 and 1..Ny-2 report a value.
        if (i>0 && i<owner.Nx-1 && j>0 && j<owner.Ny-1) {
            owner.writeFieldValue(A[i][j],owner.mouseMode);
        }
    }
    public void mousePressed (MouseEvent e) { }
    public void mouseReleased (MouseEvent e) {  }
    public void mouseEntered (MouseEvent e) { }
    public void mouseExited (MouseEvent e) { }
    /**
     * Edits a 3 by 3 block around the pointer: each cell goes through setArrays with the current
     * mode and is repainted right away, so no full repaint is needed.
     */
    public void mouseDragged(MouseEvent e) {
	int i=(e.getX()-owner.leftmargin)/owner.pixelsize-1;
	int j=(e.getY()/owner.pixelsize)-1;
	// Requiring i from 2 to Nx-2 keeps the block inside the painted cells 1..Nx-1, and likewise
	// for j.
	if (i>1 && i<owner.Nx-1 && j>1 && j<owner.Ny-1) {
	    Graphics g = getGraphics(); 	
	    for (int k=-1;k<=1;k++) {
		for (int l=-1;l<=1;l++) {
		    int ii=i+k;
		    int jj=j+l;
		    owner.setArrays(ii,jj,owner.mouseMode);
		    paintCell(g,ii,jj);
		}  
	    }        
	    g.dispose();
	}
    }
    public void mouseMoved (MouseEvent e) { }
    
    public Dimension getSize()         {return new Dimension(owner.xsize,owner.ysize);}
    public Dimension getPreferredSize() { return getSize();}
    public Dimension getMinimumSize()  { return getSize();}
    public Dimension getMaximumSize()  { return getSize();}
   }
 
   //******************************************************************
   //
   //  VectorDisplay with MouseHandler
   //
   //******************************************************************
    
   static class VectorDisplay extends Component implements MouseListener,MouseMotionListener {
    
    private PhysicsApplet owner;   

    /**
     * Field units per pixel of arrow length; a larger scale draws shorter arrows.
     */
    double Bscale;
    double[][] Bx;   
    double[][] By;
    int[][] ID;
    Color Color1;
    Color Color2;
    
    public VectorDisplay(PhysicsApplet me, double[][] bx, double[][] by, int[][] id, double bscale, Color a, Color b) {
        owner = me;
	Bx=bx;
	By=by;
	ID=id;
	Color1=a;
	Color2=b;
	Bscale=bscale;
	addMouseListener(this); 
	addMouseMotionListener(this); 
    }

    
    /**
     * Draws the same border as ArrayDisplay, but with j counted upward from the bottom, then one
     * arrow every tenth cell in each direction.
     */
    public void paint(Graphics g) {
 
       g.setColor(Color.black);  
       g.fillRect(owner.leftmargin,0,2*owner.pixelsize,(owner.Ny+3)*owner.pixelsize);
       g.fillRect(owner.leftmargin,0,(owner.Nx+3)*owner.pixelsize,2*owner.pixelsize);
       g.fillRect(owner.leftmargin,(owner.Ny+1)*owner.pixelsize,(owner.Nx+3)*owner.pixelsize,2*owner.pixelsize);
       g.fillRect(owner.leftmargin+(owner.Nx+1)*owner.pixelsize,0,2*owner.pixelsize,(owner.Ny+3)*owner.pixelsize);
  
       for (int i=1;i<=owner.Nx-1;i++) for (int j=1;j<=owner.Ny-1;j++) paintCell(g,i,j);
       // Arrows are drawn only at multiples of 10 strictly below Nx and Ny.
       for (int i=10;i<owner.Nx;i+=10) for (int j=10;j<owner.Ny;j+=10) {  
	   g.setColor(Color1);
	   // Arrow length in whole pixels; for Bx=30 and Bscale=1.5 the arrow spans 20 pixels.
	   int xlen=(int) ( Bx[i][j]/Bscale); 
	   int ylen=(int) ( By[i][j]/Bscale);
	   // The arrow is centred on the cell centre. Screen y grows downward, so the start is moved
	   // down by half ylen and the end up by ylen, making positive By point up.
	   int xbegin=owner.leftmargin+(i+1)*owner.pixelsize+owner.halfpix-xlen/2;
	   int ybegin=(owner.Ny+1-j)*owner.pixelsize+owner.halfpix+ylen/2;	
           int xend=xbegin+xlen;
	   int yend=ybegin-ylen;
           g.setColor(Color1);
	   g.drawLine(xbegin,ybegin,xend,yend);
           g.setColor(Color2);
           // A 3 by 3 square in Color2 marks the head; the black square drawn next marks the grid
           // point itself.
           g.fillRect(xend-1,yend-1,3,3);   
           g.setColor(Color.black);
           g.fillRect(owner.leftmargin+(i+1)*owner.pixelsize+owner.halfpix-1,(owner.Ny+1-j)*owner.pixelsize+owner.halfpix-1,3,3);   
       }
    }

    public void update(Graphics g) {
        paint(g);
    }

    public void refresh() {   
        Graphics g = getGraphics();
        paint(g);
        g.dispose();
    }

    /**
     * Colour depends only on the id, since the value passed is fixed; the row is flipped as in
     * paint.
     */
    void paintCell(Graphics g, int i, int j) {
	g.setColor(owner.findColor(1.00,ID[i][j]));
	g.fillRect(owner.leftmargin+(i+1)*owner.pixelsize,(owner.Ny+1-j)*owner.pixelsize,owner.pixelsize,owner.pixelsize);
    }   
    
    /**
     * Takes effect on the next paint or refresh.
     */
    public void resetscale(double newscale) {
	Bscale=newscale;
    }
       
    public void mouseClicked (MouseEvent e) {
        int i=(e.getX()-owner.leftmargin)/owner.pixelsize-1;
        // Inverts the flipped row: with Ny=100 and p=4, y=395 gives 395/4=98 and j=101-98=3, the
        // cell drawn at y=392.
        int j=owner.Ny+1-(e.getY()/owner.pixelsize);
 	if (i>0 && i<owner.Nx-1 && j>0 && j<owner.Ny-1) {
	    owner.writeVectorValue(Bx[i][j],By[i][j],owner.mouseMode);
	}
    }
    public void mousePressed (MouseEvent e) { }
    public void mouseReleased (MouseEvent e) {  }
    public void mouseEntered (MouseEvent e) { }
    public void mouseExited (MouseEvent e) { }
    /**
     * Edits a 3 by 3 block through setArrays like ArrayDisplay, here in the flipped row order.
     */
    public void mouseDragged(MouseEvent e) {
	int i=(e.getX()-owner.leftmargin)/owner.pixelsize-1;
	int j=owner.Ny+1-(e.getY()/owner.pixelsize);
	// These bounds keep i and j between 2 and Nx-3 or Ny-3, so the block stays one cell inside the
	// top and right edges.
	if (i>1 && i<owner.Nx-2 && j>1 && j<owner.Ny-2) {
	    Graphics g = getGraphics(); 	
	    for (int k=-1;k<=1;k++) {
		for (int l=-1;l<=1;l++) {
		    int ii=i+k;
		    int jj=j+l;
		    owner.setArrays(ii,jj,owner.mouseMode);
		    paintCell(g,ii,jj);
		}  
	    }        
	    g.dispose();
	}
    }
    
    public void mouseMoved (MouseEvent e) { }
    
    public Dimension getSize()         {return new Dimension(owner.xsize,owner.ysize);}
    public Dimension getPreferredSize() { return getSize();}
    public Dimension getMinimumSize()  { return getSize();}
    public Dimension getMaximumSize()  { return getSize();}
   }

   //******************************************************************
   //
   //  CurveDisplay with Mouse Handler
   //
   //******************************************************************
    
   static class CurveDisplay extends Component implements MouseListener,MouseMotionListener {
       
    private PhysicsApplet owner;  

    double[] f;
    double[] h;
    double fscale, hscale;
    Color fcolor,hcolor;
     
    /**
     * lift is the pixel height that a value equal to the scale reaches above the axis; zero is the
     * axis y; height is the inner plot height.
     */
    int lift;
    int height;
    int zero;
    
    /**
     * Previous pointer position during a drag, and the mouseMode value this curve answers to.
     */
    int lastx, lasty, myMouseMode;
 
    public CurveDisplay(PhysicsApplet me, int heightt, int marge, double[] ff, double[] hh, double fs, double hs, Color fcol, Color hcol, int mouseMode) {
    owner = me;
 
    height=heightt;
    // marge is the pixel gap from the inner bottom edge up to the axis. With height=200, marge=50,
    // p=4: zero=154, lift=150, so f=fscale lands at y=4, the inner top edge.
    zero=height+me.pixelsize-marge;
    lift=height-marge;
 
    f=ff;
    h=hh;
    fscale=fs;
    hscale=hs;  
    fcolor=fcol;
    hcolor=hcol;
    myMouseMode=mouseMode;
    
    addMouseListener(this); 
    addMouseMotionListener(this); 
    }
    
    public void resetfscale(double newscale) {
        fscale=newscale;
    }
    public void resethscale(double newscale) {
        hscale=newscale;
    }
    
    /**
     * Uses a one-cell border, unlike the grid displays, then redraws every column from 1 to Nx-1.
     */
    public void paint(Graphics g) {
	
    // Border
    
    g.setColor(Color.black);  
    g.fillRect(owner.leftmargin,0,owner.pixelsize,height+2*owner.pixelsize);
    g.fillRect(owner.leftmargin,0,(owner.Nx+2)*owner.pixelsize,owner.pixelsize);
    g.fillRect(owner.leftmargin,height+owner.pixelsize,(owner.Nx+2)*owner.pixelsize,owner.pixelsize);
    g.fillRect(owner.leftmargin+(owner.Nx+1)*owner.pixelsize,0,owner.pixelsize,height+2*owner.pixelsize);
  
    // axis
    g.drawLine(owner.leftmargin,zero,owner.leftmargin+(owner.Nx+1)*owner.pixelsize,zero);
    
    // Draw grid  
    for (int i=1;i<owner.Nx;i++) paintCell(g,i);
    }

    public void update(Graphics g) {
    paint(g);
    }
    
    public void refresh() {
    Graphics g = getGraphics();
    paint(g);
    g.dispose();
    }
    
    /**
     * Column i covers x from leftmargin+i*pixelsize and shows the segments from f[i] to f[i+1] and
     * from h[i] to h[i+1], so both arrays need an entry at index i+1.
     */
    void paintCell(Graphics g, int i) {
    int x=owner.leftmargin+i*owner.pixelsize;

    // clear grid 
    g.setColor(Color.white);
    // Clears only this column so one segment can be redrawn during a drag without repainting the
    // rest.
    g.fillRect(x,owner.pixelsize,owner.pixelsize,height);
    
    // draw line
    g.setColor(Color.black);
    g.drawLine(x,zero,x+owner.pixelsize,zero);
    
    g.setColor(fcolor);
    // Values are scaled to pixels and truncated, with no clipping, so values beyond the scale draw
    // past the border.
    int y0=(int) (f[i]*lift/fscale);
    int y1=(int) (f[i+1]*lift/fscale);
    g.drawLine(x,zero-y0,x+owner.pixelsize,zero-y1);
    
    g.setColor(hcolor);
    y0=(int) (h[i]*lift/hscale);
    y1=(int) (h[i+1]*lift/hscale);
    g.drawLine(x,zero-y0,x+owner.pixelsize,zero-y1); 
    }
    
    /**
     * Records where a drag starts, only when the mode buttons have selected this curve.
     */
    public void mousePressed (MouseEvent e) { 
       if (owner.mouseMode!=myMouseMode) return;
       lastx=e.getX();
       lasty=e.getY();
    }
    public void mouseReleased (MouseEvent e) { }
    public void mouseEntered (MouseEvent e) { }
    public void mouseExited (MouseEvent e) { }
    public void mouseClicked (MouseEvent e) {  }
    /**
     * Turns the previous and current pointer positions into column indices and curve values, then
     * writes a straight line of values into f across the columns between them. Only f is edited; h
     * is shown but not touched.
     */
    public void mouseDragged(MouseEvent e) {
	if (owner.mouseMode!=myMouseMode) return;
	int x=e.getX();
	int y=e.getY();

	// Pixel to value is the inverse of paintCell's mapping: value = (zero - y) * fscale / lift.
	int ii=(lastx-owner.leftmargin)/owner.pixelsize-1;
	double fff=(zero-lasty)*fscale/lift;

	int iii=(x-owner.leftmargin)/owner.pixelsize-1;
	double ffff=(zero-y)*fscale/lift;

	// Change of value per column. When both positions fall in one column this divides by zero, but
	// neither branch below runs, so only the stored position moves.
	double slope=(ffff-fff)/(iii-ii);
        Graphics g = getGraphics();      	
	if (iii>ii) {
	    // Clamping keeps writes within columns 0..Nx and moves the start value along the same
	    // line: with ii=-2, slope=0.5, fff=1, the value at column 0 becomes 2.
	    if (ii<0) {
		fff+=-slope*ii;
		ii=0;
	    }
	    if (iii>owner.Nx) {
		ffff-=slope*(iii-owner.Nx);
		iii=owner.Nx;
	    }
	    // Each new f[i] ends the segment drawn in column i-1, which is repainted.
	    for (int i=ii+1;i<=iii;i++) {
		fff+=slope;
		f[i]=fff;
		paintCell(g,i-1);
	    }  
	} else if (iii<ii) {
	    // Mirror of the rightward case: the start is clamped to Nx and the end to 0 before
	    // stepping down.
	    if (ii>owner.Nx) {
		fff-=slope*(ii-owner.Nx);
		ii=owner.Nx;
	    }
	    if (iii<0) {
		ffff+=-slope*iii;
		iii=0;
	    }
	    // Stepping down one column changes f by -slope. Changing f[i] changes the segment that
	    // starts at i, so that cell is repainted.
	    for (int i=ii-1;i>=iii;i--) {
		fff-=slope;
		f[i]=fff;
		paintCell(g,i);
	    }           
	} 
	// The current point becomes the start of the next drag step, so a fast drag still fills every
	// column in between.
	lastx=x;
	lasty=y;
        g.dispose();
     }
        
    public void mouseMoved (MouseEvent e) { }
    
    /**
     * Height is the inner plot height plus room for the two border rows and one spare cell.
     */
    public Dimension getSize() {
	return new Dimension(owner.xsize,height+3*owner.pixelsize);
    }
    public Dimension getPreferredSize() { return getSize();}
    public Dimension getMinimumSize()  { return getSize();}
    public Dimension getMaximumSize()  { return getSize();}
   }
   
   
   //******************************************************************
   //
   //  PlotDisplay
   //
   //******************************************************************

   static class PlotDisplay extends Component {
   
   private PhysicsApplet owner;   
   
   // internal structures

   class ppoint {
      int x;
      int y;
      ppoint(double xx, double yy) {
          reset(xx,yy);
      }
      /**
       * Maps world coordinates to pixels: x grows right from the plot's left margin, y is flipped
       * so ya sits plotbottommargin below plotysize and yb near the top. With xa=0, xb=10 and
       * plotxsize=400, xpixel is 0.025 and x=5 lands 200 pixels in.
       */
      void reset(double xx, double yy) {
          x =  owner.leftmargin+plotleftmargin+ (int) ((xx-xa)/xpixel + TINY);
          y =  plotysize+ plotbottommargin- (int) ((yy-ya)/ypixel + TINY);
      }
   }    
 
   /**
    * Parametric spline through a stream's points, with both x and y given as cubic functions of s,
    * the cumulative distance between points measured in pixels.
    */
   class Dspline {
      double[] xvals, yvals, svals, x2vals, y2vals;
      double send;
      int n;
      int lastx,lasty;

      /**
       * Needs at least two points, since x and y read svals[1]. Two equal consecutive points give
       * a zero step in s and the divisions below then give NaN or infinity.
       */
      Dspline(plotStream p) {
          n=p.size();
          xvals = new double[n];
          yvals = new double[n];
          svals = new double[n];
          x2vals = new double[n];
          y2vals = new double[n];

          xvals[0] = p.x(0);
          yvals[0] = p.y(0);
          svals[0] = 0;
          for (int i=1; i<n; i++) { 
             xvals[i] = p.x(i);
             yvals[i] = p.y(i);
             // Distance is measured in pixels by dividing each world step by xpixel or ypixel, so
             // spacing looks even on screen whatever the axis scales.
             svals[i] = svals[i-1] + Math.sqrt( (xvals[i]-xvals[i-1]) * (xvals[i]-xvals[i-1]) / (xpixel*xpixel) + (yvals[i]-yvals[i-1]) * (yvals[i]-yvals[i-1]) / (ypixel*ypixel) );
          }
          send = svals[n-1];

          // Solves the tridiagonal system for second derivatives with a forward sweep, keeping the
          // sweep factors in x2vals and y2vals and the right-hand sides in xu and yu.
          double[] xu = new double[n];
          double[] yu = new double[n];
          double xp,xsig,yp,ysig;
          x2vals[0] = 0;
          y2vals[0] = 0;
          xu[0] = 0;
          yu[0] = 0;
          // xsig and ysig are the same ratio of neighbouring steps; both coordinates share the
          // parameter s.
          for (int i=1; i<n-1; i++) {
             xsig = (svals[i]-svals[i-1])/(svals[i+1]-svals[i-1]);
             xp = xsig*x2vals[i-1]+2.0;
             x2vals[i] = (xsig-1.0)/xp;
             ysig = (svals[i]-svals[i-1])/(svals[i+1]-svals[i-1]);
             yp = ysig*y2vals[i-1]+2.0;
             y2vals[i] = (ysig-1.0)/yp;        
  
             xu[i] = (xvals[i+1]-xvals[i])/(svals[i+1]-svals[i]) - (xvals[i]-xvals[i-1])/(svals[i]-svals[i-1]);
             xu[i] = (6.0*xu[i]/(svals[i+1]-svals[i-1]) - xsig*xu[i-1])/xp;
             yu[i] = (yvals[i+1]-yvals[i])/(svals[i+1]-svals[i]) - (yvals[i]-yvals[i-1])/(svals[i]-svals[i-1]);
             yu[i] = (6.0*yu[i]/(svals[i+1]-svals[i-1]) - ysig*yu[i-1])/yp;
          }
          // Second derivatives are zero at both ends; y2vals[n-1] stays at its initial zero.
          x2vals[n-1] = 0;
          // Back substitution turns the stored factors into the final second derivatives.
          for (int i=n-2; i>=0; i--) {
             x2vals[i] = x2vals[i]*x2vals[i+1] + xu[i];
             y2vals[i] = y2vals[i]*y2vals[i+1] + yu[i];
          }
          lastx = 0;
          lasty = 0;
      }

      double end() { return send; }

      /**
       * Evaluates x at s. The cursor lastx only moves forward, so calls must come with s not
       * decreasing; at s=send or beyond it stops on the last interval. With knots at s=0, 5 and
       * 12, s=6 moves to interval 1, where h=7, a=6/7 and b=1/7.
       */
      double x (double s) {
          double h, b, a;
          while (s > svals[lastx+1] && s < send) lastx++;
          h = svals[lastx+1]-svals[lastx];
          a = ( svals[lastx+1] - s )/h;
          b = ( s - svals[lastx] )/h;
          return a*xvals[lastx] + b*xvals[lastx+1] + ((a*a*a-a)*x2vals[lastx] + (b*b*b-b)*x2vals[lastx+1])*(h*h)/6.0;
      }

      /**
       * Same evaluation for y with its own cursor lasty, under the same ordering rule.
       */
      double y (double s) {
          double h, b, a;
          while (s > svals[lasty+1] && s < send) lasty++;
          h = svals[lasty+1]-svals[lasty];
          a = ( svals[lasty+1] - s )/h;
          b = ( s - svals[lasty] )/h;
          return a*yvals[lasty] + b*yvals[lasty+1] + ((a*a*a-a)*y2vals[lasty] + (b*b*b-b)*y2vals[lasty+1])*(h*h)/6.0;
      }
   } 
   
   // fields

    int plotxsize,plotysize,maxplotsize;
    /**
     * Pixels reserved left of and below the frame for tick labels.
     */
    int plotleftmargin=20;
    int plotbottommargin=20;

    int dotoffset;
   
    /**
     * World range of each axis, tick spacing, and world units per pixel.
     */
    double xa,xb,ya,yb;
    double xticksize, yticksize;
    double xpixel, ypixel;
    boolean xticksint, yticksint;
   
    Font plotfont;
    int tick=5; 
    int bigtick=10; 
    int bar=3;
   
    /**
     * Graphics of the current paint; every drawing helper uses it, so they only work from plot()
     * or after a paint has run.
     */
    Graphics plotg;
    final double TINY=1e-30;
  
    // Constructors and control
  
    public PlotDisplay(PhysicsApplet me, double x_a, double x_b, double y_a, double y_b, double x_tick, double y_tick) {     
        // Out-of-range bounds or sizes only print a warning; construction continues.
        owner = me;
	
	maxplotsize=2000;	       
    
	xa=x_a; xb=x_b; ya=y_a; yb=y_b;
	if (xa>=xb || ya>=yb) System.out.println("  PlotDisplay assumes xa < xb, ya < yb ");
	
	// The plot area has the same pixel size as an Nx by Ny grid.
	plotxsize=owner.Nx*owner.pixelsize;
	plotysize=owner.Ny*owner.pixelsize;
    
	if (plotxsize>maxplotsize || plotysize>maxplotsize) 
	    System.out.println(" Please choose a size less than the maximum plot size of "+maxplotsize+" . ");
    
	setTicks(x_tick,y_tick);
    
	xpixel = (xb-xa)/plotxsize;
	ypixel = (yb-ya)/plotysize;

	plotfont=new Font("SansSerif", Font.PLAIN, 16);

        whichColor=0;
    }
    
    /**
     * Clears, draws the frame and ticks, then clips to the frame before calling the owner's plot,
     * so data drawn there stays inside the frame while labels outside it were already drawn.
     */
    public void paint(Graphics g) {      
	plotg=g;
	plotg.setColor(Color.white);
	plotg.fillRect(0,0,plotxsize+100,plotysize+100);
        plotg.setColor(Color.black);
	drawRect(xa,ya,xb,yb);
	makexTicks();
	makeyTicks();
	setplotClip();
        owner.plot();
    }

    public void refresh() {
        Graphics g = getGraphics();
        paint(g);
        g.dispose();
    }
    
    /**
     * Ignores the given Graphics and paints through refresh with a new one.
     */
    public void update(Graphics g) {
        refresh();
    }

    /**
     * Labels appear only on every fifth tick, so they are multiples of 5 times the tick size; when
     * that is a whole number labels print as integers. Tick 0.2 gives labels 1, 2, ... while tick
     * 0.5 gives 2.5, 5.0, ...
     */
    public void setTicks(double x_tick, double y_tick) {
        xticksize=x_tick;
	yticksize=y_tick;
	
	xticksint=false; yticksint=false;
	int xti = (int) (5.0*xticksize);
	int yti = (int) (5.0*yticksize);
	if ( (5.0*xticksize - xti) < 1.e-10 ) xticksint = true;
	if ( (5.0*yticksize - yti) < 1.e-10 ) yticksint = true;
    }
    
    /**
     * The frame's top-left pixel comes from (xa, yb) because screen y is flipped.
     */
    void setplotClip() {
        ppoint p1 = new ppoint(xa,yb);
	ppoint p2 = new ppoint(xb,ya);
	  
	plotg.setClip(p1.x,p1.y,p2.x-p1.x,p2.y-p1.y);
    }
    
    // draw an arbitrary line

    public void drawLine(double x1, double y1, double x2, double y2) {
	ppoint p1 = new ppoint(x1,y1);
	ppoint p2 = new ppoint(x2,y2);
	plotg.drawLine(p1.x,p1.y,p2.x,p2.y);
    }

    void verticalAxis(double x) {
         ppoint p1 = new ppoint(x,ya);
	 ppoint p2 = new ppoint(x,yb);
	 plotg.drawLine(p1.x,p1.y,p2.x,p2.y);
    }

    void verticalAxis() {
         verticalAxis(0.0);
    }

    void horizontalAxis(double y) {
         ppoint p1 = new ppoint(xa,y);
	 ppoint p2 = new ppoint(xb,y);
	 plotg.drawLine(p1.x,p1.y,p2.x,p2.y);
    }

    void horizontalAxis() {
         horizontalAxis(0.0);
    }


    /**
     * Expects (x1,y1) lower-left and (x2,y2) upper-right in world terms; the flip makes p2.y the
     * top edge.
     */
    void drawRect(double x1, double y1, double x2, double y2) {
        ppoint p1 = new ppoint(x1,y1);
	ppoint p2 = new ppoint(x2,y2);
	plotg.drawRect(p1.x,p2.y,p2.x-p1.x,p1.y-p2.y);
    }

    void drawString(String s, double x, double y) {
        ppoint p1 = new ppoint(x,y);
	plotg.drawString(s,p1.x,p1.y);
    }

    // point with errorbars

    void plotPoint(double x, double xerr, double y, double yerr) {
	// A 5 by 5 dot centred on the point; each error bar has end caps bar pixels to either side.
	ppoint p0 = new ppoint(x,y);
	plotg.fillOval(p0.x-2,p0.y-2,5,5);

	// A zero or negative error draws no bar.
	if (xerr>0.0) {
	    ppoint p1 = new ppoint(x-xerr,y);
	    ppoint p2 = new ppoint(x+xerr,y);
	    plotg.drawLine(p1.x,p1.y,p2.x,p2.y);
	    plotg.drawLine(p1.x,p1.y-bar,p1.x,p1.y+bar);
	    plotg.drawLine(p2.x,p2.y-bar,p2.x,p2.y+bar);
	}
	if (yerr>0.0) {
	    ppoint p1 = new ppoint(x,y-yerr);
	    ppoint p2 = new ppoint(x,y+yerr);
	    plotg.drawLine(p1.x,p1.y,p2.x,p2.y);
	    plotg.drawLine(p1.x-bar,p1.y,p1.x+bar,p1.y);
	    plotg.drawLine(p2.x-bar,p2.y,p2.x+bar,p2.y);
	}
    }

    /**
     * Places a tick at every multiple of xticksize from xa/xticksize to xb/xticksize, both
     * truncated toward zero, on the bottom and top edges.
     */
    void makexTicks() {
	int i,imax,imin;
	
	imax=(int) (xb/xticksize);
	imin=(int) (xa/xticksize);
    
	plotg.setFont(plotfont);
	FontMetrics fm = getFontMetrics(plotfont);
        int ascent=fm.getAscent();  

	for (i=imin;i<=imax;i++) {
	    // Multiples of five get long ticks and a label; this test also holds for negative i
	    // because integer division truncates.
	    if ( i/5*5 == i ) {
		double xxx = i*xticksize;
		drawLine(xxx,ya,xxx,ya+bigtick*ypixel);
		drawLine(i*xticksize,yb,i*xticksize,yb-bigtick*ypixel);
		String s=""+xxx;
		if (xticksint) s=""+((int) xxx);
		int w=fm.stringWidth(s);
		// Centres the label under the tick and puts it ascent plus 5 pixels below the frame,
		// turning pixel offsets into world units with xpixel and ypixel.
		drawString(s,xxx-0.5*w*xpixel,ya-(ascent+5)*ypixel);
	    } else {
		drawLine(i*xticksize,ya,i*xticksize,ya+tick*ypixel);
		drawLine(i*xticksize,yb,i*xticksize,yb-tick*ypixel);
	    }
	}
    }

    /**
     * Same tick scheme on the left and right edges.
     */
    void makeyTicks() {
	int i,imax,imin;
    
	imax=(int) (yb/yticksize);
	imin=(int) (ya/yticksize);
    
	plotg.setFont(plotfont);
	FontMetrics fm = getFontMetrics(plotfont);
        int ascent=fm.getAscent();  
	for (i=imin;i<=imax;i++) {
	    if ( i/5*5 == i ) {
		double yyy = i*yticksize;
		drawLine(xa,yyy,xa+bigtick*xpixel,yyy);
		drawLine(xb,yyy,xb-bigtick*xpixel,yyy);
		String s=""+yyy;
		if (yticksint) s=""+((int) yyy);
		int w=fm.stringWidth(s);
		// Right-aligns the label 5 pixels left of the frame and lowers the baseline by half the
		// ascent so the text is centred on the tick.
		drawString(s,xa-(w+5)*xpixel,yyy-0.5*ascent*ypixel);
	    } else {
		drawLine(xa,i*yticksize,xa+tick*xpixel,i*yticksize);
		drawLine(xb,i*yticksize,xb-tick*xpixel,i*yticksize);
	    }
	}     
    }
    
    // Data input 
    
    public void plotPoints(plotStream p) {
      // Draws each point with its stored error bars.
      int n = p.size();
      for (int i=0; i<n; i++) plotPoint( p.x(i), p.xerr(i), p.y(i), p.yerr(i) );
    }

    public void plotLines(plotStream p) {
      int n = p.size();
      int x1,y1,x2,y2;
      // Joins consecutive points with straight lines; an empty stream makes p.x(0) throw.
      ppoint p0 = new ppoint(p.x(0),p.y(0));
      x1=p0.x;
      y1=p0.y;
      for (int i=1; i<n; i++) {
        ppoint ptemp = new ppoint(p.x(i),p.y(i));
        x2 = ptemp.x;
        y2 = ptemp.y;
        plotg.drawLine(x1,y1,x2,y2);
        x1=x2;
        y1=y2;
      }
    }

    /**
     * Draws a step outline with bin edges halfway between neighbouring x values and the outer
     * edges extended by half the end spacing. For x = 1, 2, 4 the edges are 0.5, 1.5, 3 and 5. At
     * least two points are needed.
     */
    public void plotHistogram(plotStream p) {
      int n = p.size();
      double[] xx = new double[n+1];
      double[] yy = new double[n+1];

      double x1 = p.x(0);
      xx[0] = x1 - 0.5*(p.x(1) - x1);
      double x2 = x1;
      for (int i=1; i<n; i++) {
          x1 = x2;
          x2 = p.x(i);
          yy[i-1] = p.y(i-1);
          xx[i] = 0.5*(x1+x2);
      }
      yy[n-1] = p.y(n-1);
      xx[n] = x2 + 0.5*(x2-x1);
      // The last riser drops to the bottom of the frame, and the first one rises from it.
      yy[n] = ya;
      drawLine(xx[0],ya,xx[0],yy[0]);
      for (int i=0; i<n; i++) {
          drawLine(xx[i],yy[i],xx[i+1],yy[i]);
          drawLine(xx[i+1],yy[i],xx[i+1],yy[i+1]);
      }
    }

    /**
     * Samples the spline every 1.1 pixels of path length and draws a segment only when the pixel
     * position changes, avoiding zero-length lines. The last step can pass send slightly and is
     * evaluated on the final interval.
     */
    public void plotCurve(plotStream p) {
        double s,dds;
        int ii1,jj1,ii2,jj2;

        Dspline cs = new Dspline(p);
        double send = cs.end();
        dds = 1.1;
        s = 0;
        ppoint p0 = new ppoint(cs.x(s),cs.y(s));
        ii1 = p0.x;
        jj1 = p0.y;

        while (s < send) {
             s += dds;
             ppoint ptemp = new ppoint(cs.x(s),cs.y(s));
             ii2 = ptemp.x;
             jj2 = ptemp.y;
             if (ii2 != ii1 || jj2 != jj1) plotg.drawLine(ii1,jj1,ii2,jj2);
             ii1 = ii2;
             jj1 = jj2;
        }
    }
    
    public void setColor(Color c) {
	plotg.setColor(c);
    }
    
    int whichColor;
    
    /**
     * Each call moves to the next of nine colours in order; after black the counter resets, so the
     * tenth call gives green again.
     */
    public void switchColor() {
        whichColor++;
	switch (whichColor) {
	    case 1:
	    plotg.setColor(Color.green);
	    break;
	    case 2:
	    plotg.setColor(Color.red);
	    break;
	    case 3:
	    plotg.setColor(Color.blue);
	    break;
	    case 4:
	    plotg.setColor(Color.orange);
	    break;
	    case 5:
	    plotg.setColor(Color.cyan);
	    break;
	    case 6:
	    plotg.setColor(Color.magenta);
	    break;
	    case 7:
	    plotg.setColor(Color.gray);
	    break;
	    case 8:
	    plotg.setColor(Color.pink);
	    break;
	    case 9:
	    plotg.setColor(Color.black);
	    whichColor=0;
	    break;
	}
        
    }
    
    /**
     * Includes the tick label margins on top of the grid size.
     */
    public Dimension getSize()         {return new Dimension(owner.xsize+plotleftmargin,owner.ysize+plotbottommargin);}
    public Dimension getPreferredSize() { return getSize();}
    public Dimension getMinimumSize()  { return getSize();}
    public Dimension getMaximumSize()  { return getSize();}
   }

  //******************************************************************
  // 
  //  plotStream  (which consists of data points with errors)
  //
  //******************************************************************
  
  class plotStream {
     /**
      * Four parallel lists that add always extends together, so index i refers to one point in all
      * of them. This is an inner class, so instances are made from a PhysicsApplet instance.
      */
     Vector XX;
     Vector YY;
     Vector XXerr;
     Vector YYerr;
     
     plotStream() {
         XX=new Vector();
         YY=new Vector();
         XXerr=new Vector();
         YYerr=new Vector();
     }
     
     /**
      * Point count, read from the x list.
      */
     public int size() {
         return XX.size();
     }
     public void add(double x, double y) {
         add(x,0.0,y,0.0);
     }
     public void add(double x, double y, double yerr) {
         add(x,0.0,y,yerr);
     }
     void add(double x, double xerr, double y, double yerr) {
         XX.addElement(new Double(x));
         YY.addElement(new Double(y));
         XXerr.addElement(new Double(xerr));
         // A negative error only prints a warning; it is still stored, and plotPoint then draws no
         // bar for it.
         if (xerr<0) System.out.println("  The error on x should be positive.");
         YYerr.addElement(new Double(yerr));
         if (yerr<0) System.out.println("  The error on y should be positive.");
     }
    
     /**
      * Getters throw when i is outside 0..size()-1.
      */
     double x(int i) { return ((Double)XX.elementAt(i)).doubleValue();}
     double y(int i) { return ((Double)YY.elementAt(i)).doubleValue();}
     double xerr(int i) { return ((Double)XXerr.elementAt(i)).doubleValue();}
     double yerr(int i) { return ((Double)YYerr.elementAt(i)).doubleValue();}
   
  }
  
  //******************************************************************
  //
  //  Label
  //
  //******************************************************************
    
   static class BoldLabel extends Label {
       private PhysicsApplet owner;     
       /**
        * Plain label in bold 12-point sans serif.
        */
       BoldLabel(PhysicsApplet me, String s) {
	   super(s);
	   owner = me;
	   setFont(new Font("SansSerif", Font.BOLD, 12));
       }
   }
    
  //******************************************************************
  //
  //  PhysicsScrollbar with AdjustmentListener
  //
  //******************************************************************
    
   static class PhysicsScrollbar extends Scrollbar {
       private PhysicsApplet owner;
 	/**
 	 * Code is passed to doAction on every change; Scale is the log step per scrollbar unit.
 	 */
 	int Code;
        double Scale;
    
    	/**
    	 * Maps the range min..max onto 200 steps of the natural log, so equal drags multiply the
    	 * reading by equal factors. min, max and current must be positive.
    	 */
    	PhysicsScrollbar(PhysicsApplet me, double current, double min, double max, int code) {
	    super(Scrollbar.HORIZONTAL);
	    owner = me;

            // log scale
            double logmax=Math.log(max);
            double logmin=Math.log(min);
            Scale=(logmax-logmin)/200.0;
	    // For min=1, max=100: Scale=ln(100)/200, about 0.023, the range is 0..200, and current=10
	    // starts at 100.
	    setValues((int)(Math.log(current)/Scale),0,(int)(logmin/Scale),(int)(logmax/Scale));
            
	    Code=code;
	    // Every adjustment, including drags, calls doAction with this scrollbar's code.
	    addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent e) {
          	    owner.doAction(Code);
        	} 
            });     
	}
        /**
         * Inverts the log mapping: value 100 in the example gives exp(100*0.023), about 10.
         */
        double getReading() {
            return (Math.exp(super.getValue()*Scale));
        }
   }    
    
  //******************************************************************
  //
  //  CommandButton with ActionListener
  //
  //******************************************************************
    
   static class CommandButton extends Button {
       private PhysicsApplet owner;  
       int Code;
   
       /**
        * Runs the command for its code through doAction.
        */
       CommandButton(PhysicsApplet me, String s, int code) {
	   super(s);
	   owner = me;
	   Code=code;
	   addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
		    owner.doAction(Code);
		    // After any command, mouse edits return to mode 0.
		    owner.mouseMode=0;
		}
	   });
       }
   }
   
  //******************************************************************
  //
  //  ModeButton with ActionListener
  //
  //******************************************************************
    
   static class ModeButton extends Button {
       private PhysicsApplet owner;  
       int Code;
   
       /**
        * Selects a mouse mode without running an action; the mode reaches setArrays and decides
        * which CurveDisplay accepts drags.
        */
       ModeButton(PhysicsApplet me, String s, int code) {
	   super(s);
	   owner = me;
	   Code=code;
	   addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
		    owner.mouseMode=Code;
		}
	   });
       } 
   }

}
