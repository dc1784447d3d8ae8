package com.elranex.common.stats;

import com.elranex.common.utils.ArrayUtil;
import com.elranex.sdk.vars.ArrayVariable;
import com.elranex.sdk.vars.VariableException;

import java.util.List;

/**
 * FiperStats provides size and statistics functions for ArrayVariable values.
 *
 */
public final class FiperStats
{
	/**
	 * Sets the size of the input variable, array, to newLength.
	 * @param array Array to resize..
	 * @param newLength New length of array.
	 * @return Resized ArrayVariable.
	 * @throws VariableException
	 */
	public static ArrayVariable resize(ArrayVariable array, int newLength) throws VariableException
	{
		// The same array object is resized in place and then returned, so the caller's variable
		// and the return value are one instance.
		array.setDimSize(newLength);
		return array;
	}
	/**
	 * Sets the size of the input variable, array.
	 * @param array Array to resize.
	 * @param newLength0 New size in dimension 0.
	 * @param newLength1 New size in dimension 1.
	 * @return Resized ArrayVariable.
	 * @throws VariableException
	 */
	public static ArrayVariable resize(ArrayVariable array, 
									   int newLength0, 
									   int newLength1) throws VariableException
	{
		// Two-dimensional form; the array is resized in place and returned, as in the
		// one-dimensional version.
		array.setDimSize(newLength0, newLength1);
		return array;
	}
	/**
	 * Returns the total size of array.
	 * @param array Array to take size of.
	 * @return Total size of array.
	 * @throws VariableException
	 */
	public static int size(ArrayVariable array) throws VariableException
	{
		// Total element count across all dimensions, unlike the per-dimension overload below.
		return array.getSize();
	}
	/**
	 * Returns the size of dimension dimIndex of array.
	 * @param array Array to take size of.
	 * @param dimIndex Dimension to take size of.
	 * @return Size of array in dimension dimIndex.
	 * @throws VariableException
	 */
	public static int size(ArrayVariable array, int dimIndex) throws VariableException
	{
		// getDimSize1 is passed dimIndex unchanged; any index base is the one that method expects.
		return array.getDimSize1(dimIndex);
	}
	/**
	 * Returns the mean of the  ArrayVariable array.
	 * @param array Array to compute statistic.
	 * @return Statistic specified.
	 * @throws VariableException
	 */
	public static double mean(ArrayVariable array) throws VariableException
	{
        // Each statistic first flattens the array into a list of doubles and hands it to the
        // matching Stats function; its behaviour on an empty array is that of Stats.
        List<Double> values = ArrayUtil.convertArrayToList(array);
        double stat = Stats.mean(values);
        return stat;
	}
	/**
	 * Returns the minumum of the  ArrayVariable array.
	 * @param array Array to compute statistic.
	 * @return Statistic specified.
	 * @throws VariableException
	 */
	public static double min(ArrayVariable array) throws VariableException
	{
        List<Double> values = ArrayUtil.convertArrayToList(array);
        double stat = Stats.min(values);
        return stat;
	}
	/**
	 * Returns the maximum of the  ArrayVariable array.
	 * @param array Array to compute statistic.
	 * @return Statistic specified.
	 * @throws VariableException
	 */
	public static double max(ArrayVariable array) throws VariableException
	{
        List<Double> values = ArrayUtil.convertArrayToList(array);
        double stat = Stats.max(values);
        return stat;
	}
	/**
	 * Returns the standard deviation of the  ArrayVariable array.
	 * @param array Array to compute statistic.
	 * @return Statistic specified.
	 * @throws VariableException
	 */
	public static double stdDev(ArrayVariable array) throws VariableException
	{
        List<Double> values = ArrayUtil.convertArrayToList(array);
        double stat = Stats.stdDev(values);
        return stat;
	}
	/**
	 * Returns the absolute min of the  ArrayVariable array.
	 * @param array Array to compute statistic.
	 * @return Statistic specified.
	 * @throws VariableException
	 */
	public static double absMin(ArrayVariable array) throws VariableException
	{
        List<Double> values = ArrayUtil.convertArrayToList(array);
        // absMin and absMax differ from min and max in that they go through the Stats
        // absolute-value variants.
        double stat = Stats.absMin(values);
        return stat;
	}
	/**
	 * Returns the absolute max of the  ArrayVariable array.
	 * @param array Array to compute statistic.
	 * @return Statistic specified.
	 * @throws VariableException
	 */
	public static double absMax(ArrayVariable array) throws VariableException
	{
        List<Double> values = ArrayUtil.convertArrayToList(array);
        double stat = Stats.absMax(values);
        return stat;
	}
	/**
	 * Returns the absolute sum of the  ArrayVariable array.
	 * @param array Array to compute statistic.
	 * @return Statistic specified.
	 * @throws VariableException
	 */
	public static double absSum(ArrayVariable array) throws VariableException
	{
        List<Double> values = ArrayUtil.convertArrayToList(array);
        // absSum goes through Stats.absSum, while sum below goes through Stats.sum.
        double stat = Stats.absSum(values);
        return stat;
	}
	/**
	 * Returns the  sum of the  ArrayVariable array.
	 * @param array Array to compute statistic.
	 * @return Statistic specified.
	 * @throws VariableException
	 */
	public static double sum(ArrayVariable array) throws VariableException
	{
        List<Double> values = ArrayUtil.convertArrayToList(array);
        double stat = Stats.sum(values);
        return stat;
	}

}
