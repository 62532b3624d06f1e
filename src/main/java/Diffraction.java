/**
A program to simulate diffraction of scalar waves by apertures in their path.
Two versions of the field are shown, one the 'near' field, close
to the aperture, and one the 'far-zone' intensity.
<P>
The apertures are drawn into <CODE>State[][]</CODE>; the far-zone intensity
is stored in <CODE>phi[][]</CODE> and the near field in <CODE>phi0[][]</CODE>.
The dimensions Nx and Ny are inherited from PhysicsApplet.
*/
public class Diffraction extends DiffractionGUI {
   int Nres = 150;
   double [] allsines;   // lookup table of sin(2*pi*k/Nres) for k = 0 .. 2*Nres-1
// Constructor

   public Diffraction() {
      // Two full periods, so entries k and k+Nres hold the same value.
      allsines = new double [2*Nres];
      for (int k=0; k<2*Nres; k++)
         allsines[k] = Math.sin(2*Math.PI*k/Nres);
   }
   
   void solve() {
      // Accumulate the far-zone field over the open aperture cells
      double aRe, aIm;  // aRe, aIm are real, imaginary pieces of total field
      int k;            // phase in units of 2*pi/Nres, shifted into 1 .. 2*Nres-1
      // Clearing phi first leaves the border row and column, which the loops below skip, at zero.
      resetArrays();
      for (int x = 1; x<Nx; x++) {
	  for (int y = 1; y<Ny; y++) {
	      aRe = 0; aIm = 0;  
	      for (int sx = 1; sx<Nx; sx++) {
		  for (int sy = 1; sy<Ny; sy++) {
		      if (State[sx][sy] != blackState) {
			  k = ((x-Nx/2)*sx + (y-Ny/2)*sy) % Nres + Nres;
			  aRe += Math.cos(2*Math.PI*k/Nres);
			  aIm += allsines[k];
		      }  // ends check for non-black State
		  } 	// ends loop over sy
	      } // ends loop over sx
             // Intensity is the squared magnitude; aRe=3, aIm=4 gives 25.
             phi[x][y] = aRe*aRe + aIm*aIm;
              }  // ends loop over y
       }    // ends loop over x
     Legend.write(" ");  // clear any user instructions
     refreshPicture();
   }		// end of solve()
}		// end of Diffraction.java
