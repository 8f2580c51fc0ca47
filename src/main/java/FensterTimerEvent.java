/*
 * Counts down the shared delay field of a NervFenster on each action event; once it reaches zero
 * or below, it stops what _access$200 returns, then hides and disposes what _access$300 returns.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FensterTimerEvent implements ActionListener
{
    private final NervFenster nervFenster;

    FensterTimerEvent(NervFenster nervFenster0)
    {
        this.nervFenster = nervFenster0;
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.nervFenster.delay = this.nervFenster.delay - 1;
        if (this.nervFenster.delay <= 0)
        {
            NervFenster._access$200(this.nervFenster).stop();
            NervFenster._access$300(this.nervFenster).setVisible(false);
            NervFenster._access$300(this.nervFenster).dispose();
        }
    }
}
