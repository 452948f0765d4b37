/*
 * Holds two lists of payment records with public fields and plain accessors. The setters store the
 * list they are given and the getters return it, so a caller that changes a returned list also
 * changes the list this holder keeps.
 */
package cc.evvonix.lifecell.android.domain;

import java.util.List;

/**
 * The unmatched payments and the unappropriated funds of the funds-appropriation screen; each list
 * stays null until it is set.
 */
public class AxisPaymentsDomainDTO {

   /**
    * These fields are public as well as having accessors, so code can skip the setters. Both
    * routes read and write the same reference.
    */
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
        // Each list is printed through List.toString, which calls each element's own toString. A
        // list that was never set prints as null.
        return "AxisPaymentsDomainDTO{" +
                "axisUnmatchedPaymentDTO=" + axisUnmatchedPaymentDTO +
                ", axisUnappropriatedFundsDTO=" + axisUnappropriatedFundsDTO +
                '}';
    }
}
