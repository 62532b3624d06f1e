/*
 * Drives the Diffraction applet through its viewer the way a user would, then checks what changed.
 * Each test starts a fresh window, presses control buttons and sends mouse events straight to the
 * displays with dispatchEvent. It then checks the aperture grid State, the intensity array phi,
 * the legend text and, in one test, screen pixels. Apertures are drawn on Dnear and fields are
 * measured on Dfar. Compute runs on the applet's solver thread, which compute joins before any
 * result is read.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DiffractionTest {

   /** Starts the program as its user does and returns the applet in the shown window. */
   static Diffraction start() {
      // The viewer returns once the frame is shown; the newest frame is taken to be the last entry
      // of getFrames, and the applet is its first component.
      DiffractionViewer.main(new String[0]);
      Frame[] frames = Frame.getFrames();
      return (Diffraction) frames[frames.length-1].getComponent(0);
   }

   static void press(Diffraction d, String label) {
      // Buttons are matched by label, so an unknown label does nothing; the event goes straight to
      // the button rather than through a click on screen.
      for (Component c : d.Controls.getComponents())
         if (c instanceof Button && ((Button) c).getLabel().equals(label))
            c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
   }

   static void mouse(Component c, int id, int x, int y) {
      // The event has time and modifiers zero, click count one and no popup trigger.
      c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, false));
   }

   /** The top left pixel of cell (i,j) of an ArrayDisplay, which paints row j downward. */
   static Point cell(PhysicsApplet d, int i, int j) {
      return new Point(d.leftmargin+(i+1)*d.pixelsize, (j+1)*d.pixelsize);
   }

   static void drawBlock(Diffraction d, int i, int j, String mode) {
      press(d, mode);
      Point p = cell(d, i, j);
      // One drag event is enough: the tests below show it whitens or blackens the 3 by 3 block
      // centred on cell (i,j).
      mouse(d.Dnear, MouseEvent.MOUSE_DRAGGED, p.x, p.y);
   }

   static int count(Diffraction d, int state) {
      int n = 0;
      for (int[] column : d.State) for (int s : column) if (s == state) n++;
      return n;
   }

   static void compute(Diffraction d) throws InterruptedException {
      press(d, "Compute");
      Thread t = d.solver;
      // When solver is null there is nothing to join; otherwise join makes phi complete before the
      // caller reads it.
      if (t != null) t.join();
   }

   @AfterEach
   void close() {
      // Disposing every frame keeps windows from earlier tests from piling up.
      for (Frame f : Frame.getFrames()) f.dispose();
   }

   @Test
   void startShowsDisplaysAndControls() {
      Diffraction d = start();
      assertTrue(d.isShowing());
      assertEquals("Diffraction Applet", d.Title.mytitle);
      assertSame(d.Dfar, d.Picture.getComponent(0));
      assertSame(d.Dnear, d.Picture.getComponent(1));
      assertSame(d.Legend, d.Picture.getComponent(2));
      String[] names = {"Draw Aperture", "Erase Aperture", "Measure Field", "Reset", "Compute",
                        "  Intensity Scale", null, "   1.0"};
      assertEquals(names.length, d.Controls.getComponentCount());
      for (int k = 0; k < names.length; k++) {
         Component c = d.Controls.getComponent(k);
         if (c instanceof Button) assertEquals(names[k], ((Button) c).getLabel());
         else if (c instanceof Label) assertEquals(names[k], ((Label) c).getText());
         else assertSame(d.PSB, c);
      }
      assertTrue(d.SBLabel.getFont().isBold());
   }

   @Test
   void drawApertureWhitensTheBlockUnderTheMouse() {
      Diffraction d = start();
      drawBlock(d, 20, 70, "Draw Aperture");
      for (int i = 19; i <= 21; i++)
         for (int j = 69; j <= 71; j++)
            assertEquals(Diffraction.whiteState, d.State[i][j]);
      // Cells 19 to 21 by 69 to 71 already make nine, so no other cell turned white.
      assertEquals(9, count(d, Diffraction.whiteState));
   }

   @Test
   void eraseApertureBlackensADrawnBlock() {
      Diffraction d = start();
      drawBlock(d, 20, 70, "Draw Aperture");
      drawBlock(d, 20, 70, "Erase Aperture");
      assertEquals(0, count(d, Diffraction.whiteState));
   }

   @Test
   void measureFieldWritesTheIntensityOfTheClickedCell() {
      Diffraction d = start();
      d.phi[40][30] = 2.5;
      press(d, "Measure Field");
      Point p = cell(d, 40, 30);
      // phi[40][30] was set by hand, so the legend shows exactly 2.5 without any computing.
      mouse(d.Dfar, MouseEvent.MOUSE_CLICKED, p.x, p.y);
      assertEquals(" Intensity = 2.5", d.Legend.mytitle);
      // A click in column 0 leaves the legend as it was, so that column yields no reading.
      p = cell(d, 0, 30);
      mouse(d.Dfar, MouseEvent.MOUSE_CLICKED, p.x, p.y);
      assertEquals(" Intensity = 2.5", d.Legend.mytitle);
   }

   @Test
   void resetClearsAperturesAndIntensity() {
      Diffraction d = start();
      drawBlock(d, 20, 70, "Draw Aperture");
      d.phi[40][30] = 2.5;
      press(d, "Reset");
      assertEquals(0, count(d, Diffraction.whiteState));
      for (double[] column : d.phi) for (double v : column) assertEquals(0.0, v);
   }

   /** The far-zone intensity of an a by a block at (kx,ky) from the centre. */
   static double block(int a, int kx, int ky) {
      return factor(a, kx)*factor(a, ky);
   }

   static double factor(int a, int k) {
      // At k = 0 both sines are zero, and a*a is the limit of their ratio; for example,
      // block(3,0,0) = 9*9 = 81.
      if (k == 0) return a*a;
      double r = Math.sin(Math.PI*a*k/150)/Math.sin(Math.PI*k/150);
      return r*r;
   }

   @Test
   void computeGivesTheFarZoneIntensityOfTheDrawnBlock() throws Exception {
      Diffraction d = start();
      drawBlock(d, 30, 60, "Draw Aperture");
      compute(d);
      // The centre (50,50) holds the peak 81, and the other indices are offsets from it:
      // phi[70][37] means kx = 70-50 = 20 and ky = 37-50 = -13.
      assertEquals(81, d.phi[50][50], 1e-9);
      assertEquals(block(3, 20, -13), d.phi[70][37], 1e-9);
      assertEquals(block(3, -45, 31), d.phi[5][81], 1e-9);
      // The edge column 0 stays exactly zero.
      assertEquals(0.0, d.phi[0][50]);
   }

   @Test
   void intensityScaleRecoloursTheFarDisplay() throws Exception {
      Diffraction d = start();
      drawBlock(d, 30, 60, "Draw Aperture");
      compute(d);
      Robot robot = new Robot();
      // Waiting for idle and a further 300 ms gives the far display time to paint before its pixel
      // is read.
      robot.waitForIdle();
      robot.delay(300);
      Point p = cell(d, 50, 50);
      Point o = d.Dfar.getLocationOnScreen();
      Color before = robot.getPixelColor(o.x+p.x, o.y+p.y);
      // Scrollbar.setValue fires no AdjustmentEvent, so the event is dispatched by hand to make
      // the applet rescale.
      d.PSB.setValue(d.PSB.getMaximum()-1);
      d.PSB.dispatchEvent(new AdjustmentEvent(d.PSB, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                                              AdjustmentEvent.TRACK, d.PSB.getValue()));
      // The scale is the exponential of the bar value times PSB.Scale, and the label shows it
      // after three spaces.
      assertEquals(Math.exp(d.PSB.getValue()*d.PSB.Scale), d.scale);
      assertEquals("   "+d.scale, d.SBLabel.getText());
      Color after = robot.getPixelColor(o.x+p.x, o.y+p.y);
      // The centre pixel now has the colour findColor gives for the peak intensity under the new
      // scale.
      assertEquals(d.findColor(d.phi[50][50], Diffraction.farState), after);
      assertNotEquals(before, after);
   }
}
