import java.awt.Color;
import java.awt.GridLayout;

abstract public class DiffractionGUI extends PhysicsApplet {
/**
Constructor for the GUI part of the Diffraction class.
*/
   
   DiffractionGUI() {
      super("Diffraction Applet",100,100,3,60);
// State[x][y] and phi[x][y] array indices go 0 .. Nx and 0 .. Ny
      for (int dx=0; dx<=Nx; dx++)
         for (int dy=0; dy<=Ny; dy++) {
            phi0[dx][dy]=0;
	    phi[dx][dy]=0; 
            State[dx][dy]=blackState;
	    State2[dx][dy]=farState;
            }
// The display uses an array of 11 color levels, rising from black.
      myDisplayColors = new Color[11];

      // Level 10 is (250,200,200), so every component stays within 0..255.
      for (int k = 0; k<11; k++)
         myDisplayColors[k] = new Color(k*25,k*k*2,k*k*2); // specified in (red,green,blue)
   }
   
   /**
    * These initializers run after the superclass constructor and before the constructor body, so
    * they use the Nx and Ny it leaves and the body's loops find the arrays allocated.
    */
   double [][] phi0 = new double[Nx+1][Ny+1];
   double [][] phi = new double[Nx+1][Ny+1];   // uses 1 to Nx-1, 1 to Ny-1
   int [][] State = new int[Nx+1][Ny+1];
   int [][] State2 = new int[Nx+1][Ny+1];
   int nantennae;
   ArrayDisplay Dnear, Dfar;
   TitleBanner Legend;
   static final int drawMode = 3;
   static final int eraseMode = 4;
   static final int measureMode = 5;		// used for display by writeFieldValue()
   static final int ResetCode = 1;
   static final int StartCode = 3;
   static final int ScrollBarCode = 4;
   static final int blackState = 0;
   static final int whiteState = 1;
   static final int farState = 2;
   PhysicsScrollbar PSB;
   BoldLabel SBLabel; 
   double scale = 1.0;
   Color [] myDisplayColors;

// Some subroutines that are really internal:

   void resetArrays() {
   // set the far field array to zero
   // but not the apertures.
      for (int dx=0; dx<=Nx; dx++)
         for (int dy=0; dy<=Ny; dy++) {
            phi[dx][dy]=0;
	    }
   } // end of resetArrays

   /**
    * Unlike resetArrays, this also erases every aperture; phi0 and State2 are left as they are.
    */
   void resetAll() {
   // used by the Reset button.
      for (int dx=0; dx<=Nx; dx++)
         for (int dy=0; dy<=Ny; dy++) { 
            phi[dx][dy]=0; 
            State[dx][dy]=blackState; }
      refreshPicture();
   }

   void buildPicture() {
// Both displays use arrays of dimensions [Nx+1][Ny+1].
      Dnear = new ArrayDisplay(this, phi0, State, Color.red, Color.cyan);
      // The far display pairs with State2, which the constructor fills with farState, so drawing
      // into State does not mark it.
      Dfar = new ArrayDisplay(this, phi, State2, Color.red, Color.cyan);
      Picture.add(Dfar,"East");
      Picture.add(Dnear,"West");
      Legend = new TitleBanner(this, " " , 16);
      Picture.add(Legend,"South");
   }
   
   void refreshPicture() {
         Dnear.refresh();
	 Dfar.refresh();
   }
      
   void buildControls() {

      Controls.setLayout(new GridLayout(0,4,10,10));

      ModeButton DB = new ModeButton(this, "Draw Aperture", drawMode);
      Controls.add(DB); 
      ModeButton EB = new ModeButton(this, "Erase Aperture", eraseMode);
      Controls.add(EB);
      ModeButton MB = new ModeButton(this, "Measure Field", measureMode);
      Controls.add(MB);
      CommandButton ResetB = new CommandButton(this, "Reset", ResetCode);
      Controls.add(ResetB);
// Acts as a "Compute" button here
      CommandButton StartB = new CommandButton(this, "Compute", StartCode);
      Controls.add(StartB);
      BoldLabel L1 = new BoldLabel(this,"  Intensity Scale");
      Controls.add(L1);
      PSB = new PhysicsScrollbar(this, scale, .2, 20.00, ScrollBarCode);
      Controls.add(PSB);
      SBLabel = new BoldLabel(this, "   "+scale);
      Controls.add(SBLabel);
     }
     
   /**
    * Black and white cells ignore the field; any other state, such as farState, is coloured by
    * intensity.
    */
   Color findColor(double fieldstrength, int state) {
      if (state==blackState) return (Color.black);
      if (state==whiteState) return (Color.white);
      int colorIndex;
// Find a color from 0 to 10 from the logarithm of the scaled field strength
      colorIndex = (int) Math.log(fieldstrength/scale);
      if (colorIndex<0) colorIndex = 0;
      if (colorIndex>10) colorIndex = 10;
      return (myDisplayColors[colorIndex]);
   }

   void writeFieldValue(double fieldValue, int mode) {
      if (mode == measureMode) 
         Legend.write(" Intensity = " + fieldValue);
   }

   /**
    * The parameter shadows the array field, so the array is reached through this.State.
    */
   void setArrays(int x, int y, int State) {
      if (State == drawMode) 
         this.State[x][y] = whiteState;
      else if (State == eraseMode) 
         this.State[x][y] = blackState;
   }
       
// This is where button responses are sent
   void doAction(int actionCode){
      switch(actionCode){
      case ResetCode:
         resetAll();
         break;
         
      case StartCode:
         startThread();
         break;
   
      case ScrollBarCode:
         scale = PSB.getReading();
         SBLabel.setText("   "+scale);
         refreshPicture();
	 break;
   }  	// end of switch(actionCode)
   }	// end of doAction

   void plot() {}

   void writeVectorValue(double x, double y, int mode) {}

} 		// end of class DiffractionGUI
