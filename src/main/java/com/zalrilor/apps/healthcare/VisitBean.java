/*
 * Serializable record of one visit's date, doctor, problem, diagnosis and medicines; the
 * constructor starts an empty medicine list.
 */
package com.zalrilor.apps.healthcare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VisitBean implements Serializable {

	String date;
	String doctor;
	String problem;
	String diagnosis;
	List<MedicineBean> medicine_alist;
	
	public VisitBean() {
		medicine_alist = new ArrayList<MedicineBean>();
	}
}
