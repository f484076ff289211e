/*
 * Sets up the EPS export configuration. reset() first runs the base reset and turns raster output
 * off. It then picks the caption and id from getDefaultValue(): 0 gives the default caption and
 * "PS Default", 1 appends the value to both, and any other value leaves them as the base reset
 * left them. The constructor calls reset(), so each instance, including those built by
 * createInitial, starts in this state and reports PSMedia with extension "eps".
 */
package alromex.export.ps;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.gui.Utilities;
import alromex.gui.util.SavedSettings;
import alromex.sgf.SettingStorage;

public class PSMediaConfiguration extends MediaConfiguration {

  public int getDefaultCount() {
    return 1;
  }

  @Override
  public void reset() {
    super.reset();
    this.setRaster(false);
    switch (getDefaultValue()) {
    case 0:
      setName(Utilities.getString("alromex/text/FormatText", "PS_CONF_DEF_CAP"));
      setId("PS Default");
      break;
    // For value 1 the caption text is followed by "1" and the id becomes "PS Default 1".
    case 1:
      setName(
              Utilities.getString("alromex/text/FormatText", "PS_CONF_CAP")
              + getDefaultValue());
      setId("PS Default " + getDefaultValue());
      break;
    default:
      break;
    }
  }

  public PSMediaConfiguration(int inx) {
    super(inx);
    reset();
  }

  @Override
  public void saveOptions(SettingStorage prop) {
    super.saveOptions(prop);
  }

  @Override
  public void loadOptions(SettingStorage prop) {
    super.loadOptions(prop);
  }

  @Override
  public SavedSettings createInitial(int inx) {
    return new PSMediaConfiguration(inx);
  }

  @Override
  public Media getMedia() {
    return PSMedia.getPSMedia();
  }

  @Override
  public String getDefaultExtension() {
    return "eps";
  }
}
