/*
 * Registers the calibration module's services with the injection binder. bind first maps the
 * shared extension points and the correction service, then picks the generation-specific bindings
 * from the polyscope.generation system property, which defaults to g3 when unset. load does
 * nothing.
 */
package com.ur.polyscope.calibration;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.calibration.dualrobot.DualRobotSlaveStatusCard;
import com.ur.polyscope.calibration.programcorrection.G3ProgramCorrectionKinematicStrategy;
import com.ur.polyscope.calibration.programcorrection.G3ProgramTransPanel;
import com.ur.polyscope.calibration.programcorrection.G3ProgramTransTreeFooter;
import com.ur.polyscope.calibration.programcorrection.G5ProgramCorrectionKinematicStrategy;
import com.ur.polyscope.calibration.programcorrection.G5ProgramTransPanel;
import com.ur.polyscope.calibration.programcorrection.ProgramCorrectionKinematicStrategy;
import com.ur.polyscope.calibration.programcorrection.ProgramTransPanel;
import com.ur.polyscope.move.MoveTabPointStrategy;
import com.ur.swing.CardPanel;
import com.ur.swing.ComponentView;
import com.ur.swing.extensible.FooterExtension;
import com.ur.view.polyscope.program.ProgramCorrectionService;

public class ServiceBinderImpl implements ServicesBinder {

  @Override
  public void bind(Binder binder) {

    // These four registrations are made for every generation, before the property is read.
    binder.bindToExtensionPoint(MoveTabPointStrategy.class, CalibrationPointNodeMoveTabStrategy.class);
    binder.bindClass(ProgramCorrectionService.class, ProgramCorrectionServiceImpl.class);
    binder.bindToExtensionPoint(ComponentView.class, CalibrationPanel.class);
    binder.bindToExtensionPoint(CardPanel.class, DualRobotSlaveStatusCard.class);

    // G3 only code
    if (System.getProperty("polyscope.generation", "g3").equals("g3")) {
      // Only an unset property or the exact, case-sensitive text "g3" takes this branch. Any other
      // value, including "G3", falls through to the G5 bindings.
      bindG3(binder);
      // Only in g3 is the panel also registered as a component view and are the two footer
      // extensions added. The G5 branch registers none of these.
      binder.bindToExtensionPoint(ComponentView.class, G3ProgramTransPanel.class);
      binder.bindToExtensionPoint(FooterExtension.class, G3CalibrationTreeFooter.class);
      binder.bindToExtensionPoint(FooterExtension.class, G3ProgramTransTreeFooter.class);
    } else {
      bindG5(binder);
    }
  }

  /**
   * Left empty, so this binder adds nothing at build time.
   */
  @Override
  public void load(Builder builder) {

  }

  /**
   * Each method maps NewCalibration, ProgramTransPanel and the kinematic strategy to a
   * generation-specific class. bind calls the one of the generation it reads.
   */
  public static void bindG3(Binder binder) {
    binder.bindClass(NewCalibration.class, G3NewCalibration.class);
    binder.bindClass(ProgramTransPanel.class, G3ProgramTransPanel.class);
    binder.bindClass(ProgramCorrectionKinematicStrategy.class, G3ProgramCorrectionKinematicStrategy.class);
  }

  /**
   * Maps the same three interfaces as bindG3, but to G5 classes. Being public and static, either
   * method can also be called directly with a binder, outside bind.
   */
  public static void bindG5(Binder binder) {
    binder.bindClass(NewCalibration.class, G5NewCalibration.class);
    binder.bindClass(ProgramTransPanel.class, G5ProgramTransPanel.class);
    binder.bindClass(ProgramCorrectionKinematicStrategy.class, G5ProgramCorrectionKinematicStrategy.class);
  }

}
