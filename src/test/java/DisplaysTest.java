/*
 * Tests the display classes of PhysicsApplet on their own, using an applet that is built but never
 * started. A shared frame hosts a display whenever it needs a Graphics. Curve and vector displays
 * get synthetic mouse events, and the tests then check the arrays behind them. The plot display is
 * painted into an off-screen image, whose pixels show what each plotting method drew.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DisplaysTest {

   Diffraction d = new Diffraction();
   Frame frame = new Frame();

   /** Shows c in a window, so that its getGraphics works. */
   <T extends Component> T show(T c) {
      frame.add(c);
      frame.pack();
      frame.setVisible(true);
      return c;
   }

   @AfterEach
   void close() {
      frame.dispose();
   }

   int column(int i) {
      // Row 0 is passed only to get the x pixel of column i.
      return DiffractionTest.cell(d, i, 0).x;
   }

   void stroke(PhysicsApplet.CurveDisplay c, int from, int y0, int to, int y1) {
      // The press marks the start and the drag the end, and the display fills every column between
      // them.
      DiffractionTest.mouse(c, MouseEvent.MOUSE_PRESSED, column(from), y0);
      DiffractionTest.mouse(c, MouseEvent.MOUSE_DRAGGED, column(to), y1);
   }

   @Test
   void curveDragDrawsTheStraightLineInEitherDirection() {
      double[] f = new double[d.Nx+1];
      PhysicsApplet.CurveDisplay c = show(new PhysicsApplet.CurveDisplay(d, 100, 50, f,
            new double[d.Nx+1], 1, 1, Color.red, Color.blue, 7));
      // The applet's mouse mode is set to the same 7 given as the display's last argument.
      d.mouseMode = 7;
      stroke(c, 40, c.zero, 60, c.zero-c.lift);
      // From 0 at column 40 to the height lift at column 60, the line reaches 0.5 halfway, at
      // column 50.
      assertEquals(0.5, f[50], 1e-9);
      assertEquals(1.0, f[60], 1e-9);
      stroke(c, 60, c.zero, 40, c.zero-c.lift);
      assertEquals(0.5, f[50], 1e-9);
      assertEquals(1.0, f[40], 1e-9);
      stroke(c, 110, c.zero, 90, c.zero-c.lift);
      // From 0 at column 110 to 1 at column 90, column 99 lies 11 of 20 columns along, giving
      // 11/20 = 0.55.
      assertEquals(0.55, f[99], 1e-9);
      assertEquals(1.0, f[90], 1e-9);
   }

   @Test
   void vectorDragSetsTheBlockUnderTheMouse() {
      double[][] b = new double[d.Nx+1][d.Ny+1];
      PhysicsApplet.VectorDisplay v = show(new PhysicsApplet.VectorDisplay(d, b, b, d.State, 1,
            Color.red, Color.blue));
      d.mouseMode = Diffraction.drawMode;
      // Unlike cell, this y counts rows up from the bottom, so (Ny+1-40)*pixelsize+1 lands in row
      // 40.
      DiffractionTest.mouse(v, MouseEvent.MOUSE_DRAGGED, column(30), (d.Ny+1-40)*d.pixelsize+1);
      for (int i = 29; i <= 31; i++)
         for (int j = 39; j <= 41; j++)
            assertEquals(Diffraction.whiteState, d.State[i][j]);
      assertEquals(9, DiffractionTest.count(d, Diffraction.whiteState));
   }

   /** Paints a fresh plot into an image, so that the plotting methods have a Graphics. */
   BufferedImage plot(PhysicsApplet.PlotDisplay pd) {
      BufferedImage img = new BufferedImage(pd.getWidth()+600, 600, BufferedImage.TYPE_INT_RGB);
      pd.paint(img.createGraphics());
      return img;
   }

   /** Whether the pixel of (x,y), or one beside it, is not white: the curve's spline may round aside. */
   boolean inked(BufferedImage img, PhysicsApplet.PlotDisplay pd, double x, double y) {
      PhysicsApplet.PlotDisplay.ppoint p = pd.new ppoint(x, y);
      for (int i = -1; i <= 1; i++)
         for (int j = -1; j <= 1; j++)
            if (img.getRGB(p.x+i, p.y+j) != Color.white.getRGB()) return true;
      return false;
   }

   @Test
   void plotDisplayInksTheDataPointsAndHistogramEdges() {
      PhysicsApplet.PlotDisplay pd = new PhysicsApplet.PlotDisplay(d, 0, 10, 0, 10, 1, 1);
      PhysicsApplet.plotStream p = d.new plotStream();
      p.add(1, 3);
      p.add(2, 5);
      p.add(4, 2);
      BufferedImage img = plot(pd);
      // plotPoints follows plot, so it draws on the image just painted; likewise plotCurve draws
      // on curve.
      pd.plotPoints(p);
      BufferedImage curve = plot(pd);
      pd.plotCurve(p);
      for (int i = 0; i < p.size(); i++) {
         assertTrue(inked(img, pd, p.x(i), p.y(i)));
         assertTrue(inked(curve, pd, p.x(i), p.y(i)));
      }
      img = plot(pd);
      pd.plotHistogram(p);
      // The histogram's vertical edges fall halfway between neighbouring x values (1.5 between 1
      // and 2, 3 between 2 and 4) and span the two heights.
      assertTrue(inked(img, pd, 1.5, 4));
      assertTrue(inked(img, pd, 3, 3.5));
      // The point (2,4) sits inside the bar at x = 2, below its top at 5 and away from its edges,
      // so it stays white.
      assertFalse(inked(img, pd, 2, 4));
   }
}
