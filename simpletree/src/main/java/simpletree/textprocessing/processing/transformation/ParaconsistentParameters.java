package simpletree.textprocessing.processing.transformation;

/**
 * The result of a paraconsistent analysis as DialogQUPCCountingReportView shows it: how many
 * items fall in each of the 12 output regions (0 True, 1 False, 2 Indeterminate, 3 Inconsistent,
 * 4 ATTInc, 5 ATTInd, 6 IncTT, 7 IndTT, 8 IncTF, 9 IndTF, 10 AFTInc, 11 AFTInd).
 */
public class ParaconsistentParameters {

    private final QUPCInf qupcInf;

    public ParaconsistentParameters(float[] regionCounting) {
        qupcInf = new QUPCInf(regionCounting);
    }

    public QUPCInf getQUPCInf() {
        return qupcInf;
    }

    /**
     * The counts of the 12 regions.
     */
    public static class QUPCInf {

        private final float[] regionCounting;

        private QUPCInf(float[] regionCounting) {
            // The copy keeps later changes to the caller's array out of the counts. A null array
            // throws here.
            this.regionCounting = regionCounting.clone();
        }

        public float getRegionCounting(int region) {
            // The array length is not checked, so an index at or past its length throws
            // ArrayIndexOutOfBoundsException.
            return regionCounting[region];
        }
    }
}
