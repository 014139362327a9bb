/*
 * Pairs a result string with a list of EmployeeArray items.
 */
package com.zentaria.hellobaby.data;

import java.util.ArrayList;

public class Employee {
	public ArrayList<EmployeeArray> list = new ArrayList<EmployeeArray>();
	public String result;
}
