package cc.evvonix.lifecell.android.domain;

import java.util.List;

/**
 * Holds two result lists side by side. Neither list is created here, so each stays null until it
 * is set or filled by whatever populates this object.
 */
public class AxisPaymentsDomainDTO {

   public List<AxisUnmatchedPaymentDTO> axisUnmatchedPaymentDTO;
   public List<AxisUnappropriatedFundsDTO> axisUnappropriatedFundsDTO;

    public List<AxisUnmatchedPaymentDTO> getAxisUnmatchedPaymentDTO() {
        return axisUnmatchedPaymentDTO;
    }

    public void setAxisUnmatchedPaymentDTO(List<AxisUnmatchedPaymentDTO> axisUnmatchedPaymentDTO) {
        this.axisUnmatchedPaymentDTO = axisUnmatchedPaymentDTO;
    }

    public List<AxisUnappropriatedFundsDTO> getAxisUnappropriatedFundsDTO() {
        return axisUnappropriatedFundsDTO;
    }

    public void setAxisUnappropriatedFundsDTO(List<AxisUnappropriatedFundsDTO> axisUnappropriatedFundsDTO) {
        this.axisUnappropriatedFundsDTO = axisUnappropriatedFundsDTO;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, so what the elements look like depends on
        // those element classes.
        return "AxisPaymentsDomainDTO{" +
                "axisUnmatchedPaymentDTO=" + axisUnmatchedPaymentDTO +
                ", axisUnappropriatedFundsDTO=" + axisUnappropriatedFundsDTO +
                '}';
    }
}
