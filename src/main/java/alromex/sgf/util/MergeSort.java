package alromex.sgf.util;

/**
 * Stable merge sort of an array in place. Subclasses compare two elements of toSort by their
 * indices; toSort holds the array only while sort runs.
 */
public abstract class MergeSort {

    /** The array being sorted. */
    protected Object[] toSort;
    private Object[] swapSpace;

    /**
     * Compares the elements at the two indices of toSort: negative, zero or positive as the first
     * sorts before, with or after the second.
     */
    public abstract int compareElementsAt(int beginLoc, int endLoc);

    /** Sorts the array in place. */
    public void sort(Object[] array) {
        if (array == null || array.length < 2) {
            return;
        }
        toSort = array;
        swapSpace = new Object[array.length];
        try {
            mergeSort(0, array.length - 1);
        } finally {
            toSort = null;
            swapSpace = null;
        }
    }

    private void mergeSort(int begin, int end) {
        if (begin >= end) {
            return;
        }
        int middle = (begin + end) / 2;
        mergeSort(begin, middle);
        mergeSort(middle + 1, end);
        int left = begin, right = middle + 1, k = begin;
        while (left <= middle && right <= end) {
            if (compareElementsAt(left, right) <= 0) {
                swapSpace[k++] = toSort[left++];
            } else {
                swapSpace[k++] = toSort[right++];
            }
        }
        while (left <= middle) {
            swapSpace[k++] = toSort[left++];
        }
        while (right <= end) {
            swapSpace[k++] = toSort[right++];
        }
        System.arraycopy(swapSpace, begin, toSort, begin, end - begin + 1);
    }
}
