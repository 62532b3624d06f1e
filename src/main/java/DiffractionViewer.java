import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
Stands in for the browser or appletviewer that hosts the Diffraction applet:
it puts the applet in a window, calls init() and start(), and shows it.
Closing the window ends the program.
*/
public class DiffractionViewer {

   public static void main(String[] args) {
      Diffraction applet = new Diffraction();
      Frame frame = new Frame(applet.title);
      frame.add(applet);
      applet.init();
      applet.start();
      frame.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            System.exit(0);
         }
      });
      frame.pack();
      frame.setVisible(true);
   }
}
