/*
 * Builds the app's dialogs through static factory methods: an about box, the measurement options
 * menu, a unit conversion sheet, an elevation error notice and a place search prompt. Each method
 * returns its dialog without showing it. The options menu acts on the MainActivity and point stack
 * passed in. From there it clears the map, saves the trace through the store DAO, opens the stored
 * list activity, imports or edits typed coordinates, and shares the points. Handlers read the
 * stack when a button is clicked, not when the dialog is built, so they see the trace as it is at
 * that moment.
 */
package com.map.distance;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.map.distance.Utils.Utilitys;
import com.map.distance.model.MeasureStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public abstract class Dialogs {

	/**
	 * Builds the about box: a padded text view holding the about text with the app name and
	 * version appended, closed by an OK button.
	 */
	public static Dialog getAbout(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.about);

		final TextView aboutTextView = new TextView(context);

		final int paddingInPixel = Util.dpToPx(context, 10);
		aboutTextView.setPadding(paddingInPixel, paddingInPixel,
				paddingInPixel, paddingInPixel);

		PackageInfo pInfo;
		try {
			// build version in the about text:
			aboutTextView.setText(R.string.about_text);

			// The about text is set before this lookup. If the lookup throws, the box still shows
			// that text, but without the version line and without tappable links, because
			// setMovementMethod comes later.
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			aboutTextView.append(context.getString(
					R.string.app_version,
					context.getString(R.string.app_name) + " "
							+ pInfo.versionName));

			// Makes links in the text respond to taps; without it they render but do nothing.
			aboutTextView.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		builder.setView(aboutTextView);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		return builder.create();
	}

	/**
	 * Shortcut that shows every button, with save, edit and share all visible.
	 */
	public static Dialog measurementOptionsDialog(final MainActivity map,
			Stack<LatLng> mPoints) {
		return measurementOptionsDialog(map, mPoints, false, false);
	}

	/**
	 * 
	 * @param map
	 * @param traceStack
	 * @param hideSave
	 *            true, if the save button should be hidden
	 * @param hideEdit
	 *            true, if the edit and share buttons should be hidden
	 */
	public static Dialog measurementOptionsDialog(final MainActivity map,
			final Stack<LatLng> traceStack, boolean hideSave,
			boolean hideEdit) {
		// A plain Dialog with no title bar hosts the dialog_save layout. Every handler below
		// captures map, traceStack and this dialog.
		final Dialog d = new Dialog(map);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_save);

		d.findViewById(R.id.add_new).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With nothing measured there is nothing to lose, so the map is reset at
						// once. Otherwise a yes/no prompt guards the clear.
						if (traceStack.isEmpty()) {
							Utilitys.showToast(
									map,
									map.getString(R.string.annotation_add_new),
									true);
							map.updateEditDone();
							map.clear();
							d.dismiss();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									map);
							builder.setPositiveButton(R.string.button_yes,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int arg1) {
											Utilitys.showToast(
													map,
													map.getString(R.string.annotation_add_new),
													true);
											// Yes ends editing, resets the map and closes both the
											// prompt and the options dialog; No closes both
											// without clearing.
											map.updateEditDone();
											map.clear();
											dialog.dismiss();
											d.dismiss();
										}
									})
									.setNegativeButton(R.string.button_no,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.dismiss();
													d.dismiss();
												}
											});
							builder.setTitle(R.string.clear_map);
							builder.setMessage(R.string.alert_clear_map_msg);
							builder.create().show();
						}
					}
				});

		// A hidden save button gets no listener; being gone, it cannot be tapped.
		if (hideSave) {
			d.findViewById(R.id.save).setVisibility(View.GONE);
		} else {
			d.findViewById(R.id.save).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Saving an empty trace is refused with a toast, and the options
							// dialog stays open.
							if (traceStack.isEmpty()) {
								Utilitys.showToast(map, map.getString(R.string.share_save_list_empty));
								return;
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(
									map);
							// Not cancelable, so only Save or Cancel can close it, and both of
							// them hide the keyboard.
							builder.setCancelable(false);
							builder.setTitle(R.string.button_save);
							LayoutInflater inflater = map.getLayoutInflater();
							View view = inflater.inflate(
									R.layout.dialog_enter_filename, null);
							builder.setView(view);
							final EditText input = view
									.findViewById(R.id.filename);
							Utilitys.showKeyBoard(map, input);
							builder.setPositiveButton(R.string.button_save,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											try {
												map.updateEditDone();
												String filename = input
														.getText().toString()
														.trim();
												// Stores the trimmed name, the points as converted
												// by Utilitys, the current time, an empty string,
												// false and the map's measure type. Any exception on
												// this path becomes an error toast carrying its
												// message, after the keyboard is hidden.
												map.getMeasureStoreDao()
														.insert(new MeasureStore(
																filename,
																Utilitys.convertListCoordinatesToListString(traceStack),
																Calendar.getInstance()
																		.getTime(),
																"",
																false, map.getMeasureType()));
												Utilitys.hideKeyboard(map,
														input);
												Utilitys.showToast(map, map.getString(R.string.saved));

											} catch (Exception ex) {
												Utilitys.hideKeyboard(map, input);
												Utilitys.showToast(map, map.getString(R.string.error, ex.getMessage()));
											}
										}
									});
							builder.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											Utilitys.hideKeyboard(map,
													input);
											dialog.dismiss();
										}
									});
							builder.create().show();
							// The options dialog closes as soon as the name prompt opens, so
							// cancelling the prompt does not bring it back.
							d.dismiss();
						}
					});
		}

		d.findViewById(R.id.load).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closes the menu and ends editing before opening the stored list
						// activity.
						d.dismiss();
						map.updateEditDone();
						Intent intent = new Intent(map,
								MeasureStoreActivity.class);
						// The chosen measurement comes back to map through onActivityResult with
						// request code REQUEST_LOAD_MEASURE.
						map.startActivityForResult(intent, MainActivity.REQUEST_LOAD_MEASURE);
					}
				});

		d.findViewById(R.id.inport_coordinates).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The menu closes first, so the import prompt stands alone.
						d.dismiss();

						final AlertDialog.Builder builder = new AlertDialog.Builder(
								map);
						LayoutInflater inflater = map.getLayoutInflater();
						View rootView = inflater.inflate(
								R.layout.layout_import_coordiante, null);
						final EditText editText = rootView
								.findViewById(R.id.import_view);
						// OK gets a null listener here and is rewired in onShow, because
						// AlertDialog dismisses itself after its own button listener runs. The
						// replacement keeps the dialog open when parsing fails, so the text can be
						// corrected.
						builder.setView(rootView)
								.setPositiveButton(android.R.string.ok, null)
								.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												if (editText != null)
													Utilitys.hideKeyboard(
															map, editText);
												dialog.dismiss();
											}
										});
						final AlertDialog dialog = builder.create();
						dialog.setOnShowListener(new DialogInterface.OnShowListener() {

							@Override
							public void onShow(final DialogInterface d) {
								dialog.getButton(AlertDialog.BUTTON_POSITIVE)
										.setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(
															View view) {
														try {
															// Expects one lat,lng pair per line. For example,
															// 48.2,16.37 on one line and 51.5,-0.12 on the next
															// give two points; any fields after the second are
															// ignored.
															String text = editText
																	.getText()
																	.toString()
																	.trim();
															final List<String> listCoordinateString = new ArrayList<String>(
																	Arrays.asList(text
																			.split("\n")));
															final List<LatLng> listCoordinate = new LinkedList<LatLng>();
															for (String s : listCoordinateString) {
																String[] splitString = s
																		.split(",");
																// Any bad line shows the error toast and returns,
																// leaving the dialog open and the map unchanged.
																// Empty text counts as bad: it splits into one empty
																// line, which fails to parse.
																try {
																	listCoordinate
																			.add(new LatLng(
																					Double.parseDouble(splitString[0]),
																					Double.parseDouble(splitString[1])));
																} catch (Exception ex) {
																	Toast.makeText(
																					map,
																					map.getString(R.string.import_file_error_msg),
																					Toast.LENGTH_LONG)
																			.show();
																	return;
																}
															}

															// With no existing points the parsed ones are added
															// straight away. Otherwise a clear-map prompt
															// decides whether they replace or extend the trace.
															if (traceStack
																	.isEmpty()) {
																// listCoordinate has the same size as
																// listCoordinateString, because any failed line
																// returned above. The third addPoint argument is
																// true only for the last point.
																for (int i = 0; i < listCoordinateString
																		.size(); i++) {
																	map.addPoint(
																			listCoordinate
																					.get(i),
																			true,
																			i == (listCoordinateString.size() - 1));
																}
																if (!listCoordinate
																		.isEmpty())
																	map.moveCamera(listCoordinate);
																Utilitys.hideKeyboard(
																		map,
																		editText);
																dialog.dismiss();
															} else {
																AlertDialog.Builder builder = new AlertDialog.Builder(
																		map);
																builder.setPositiveButton(
																		R.string.button_yes,
																		new DialogInterface.OnClickListener() {
																			@Override
																			public void onClick(
																					DialogInterface dialog,
																					int arg1) {
																				// Yes ends editing and clears the map before adding,
																				// so the import replaces the trace. No adds the
																				// points without clearing.
																				map.updateEditDone();
																				map.clear();
																				for (int i = 0; i < listCoordinateString
																						.size(); i++) {
																					map.addPoint(
																							listCoordinate
																									.get(i),
																							true,
																							i == (listCoordinateString.size() - 1));
																				}
																				if (!listCoordinate
																						.isEmpty())
																					map.moveCamera(listCoordinate);
																				Utilitys.hideKeyboard(
																						map,
																						editText);
																				d.dismiss();
																			}
																		})
																		.setNegativeButton(
																				R.string.button_no,
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int id) {
																						for (int i = 0; i < listCoordinateString
																								.size(); i++) {
																							map.addPoint(
																									listCoordinate
																											.get(i),
																									true,
																									i == (listCoordinateString.size() - 1));
																						}
																						if (!listCoordinate
																								.isEmpty())
																							map.moveCamera(listCoordinate);
																						Utilitys.hideKeyboard(
																								map,
																								editText);
																						d.dismiss();
																					}
																				});
																builder.setTitle(R.string.clear_map);
																builder.setMessage(R.string.alert_clear_map_msg);
																builder.create()
																		.show();
															}
															// This runs right after the prompt is shown, not
															// after the user answers. The import dialog is
															// therefore already closed while the yes/no prompt
															// is open.
															Utilitys.hideKeyboard(
																	map,
																	editText);
															dialog.dismiss();
														} catch (Exception ex) {
															Toast.makeText(
																	map,
																	map.getString(R.string.import_file_error_msg),
																	Toast.LENGTH_LONG)
																	.show();
														}
													}
												});
							}
						});
						dialog.show();
					}
				});

		if (hideEdit) {
			d.findViewById(R.id.edit_coordinate).setVisibility(View.GONE);
		} else {
			d.findViewById(R.id.edit_coordinate).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (traceStack.isEmpty()) {
								Utilitys.showToast(
										map,
										map.getString(R.string.share_save_list_empty));
								return;
							}
							d.dismiss();
							final AlertDialog.Builder builder = new AlertDialog.Builder(map);
							LayoutInflater inflater = map.getLayoutInflater();

							// Prefills the editor with the current trace, one line per point with
							// seven decimals. Points follow the stack's iteration order, which for
							// Stack runs from the first pushed point to the last.
							String text = "";
							for (LatLng coord : traceStack) {
								String lat = BaseActivity.formatter_seven_dec
										.format(coord.latitude);
								String lng = BaseActivity.formatter_seven_dec
										.format(coord.longitude);
								String line = lat + "," + lng + "\n";
								text += line;
							}

							final View rootView = inflater.inflate(
									R.layout.layout_import_coordiante, null);
							final EditText editText = rootView
									.findViewById(R.id.import_view);
							editText.setText(text);

							builder.setView(rootView)
									.setPositiveButton(android.R.string.ok,
											null)
									.setNegativeButton(
											R.string.cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													if (editText != null)
														Utilitys.hideKeyboard(
																map, editText);
													dialog.dismiss();
												}
											});
							final AlertDialog dialog = builder.create();
							// As with import, OK is rewired here so that a parse error keeps the
							// editor open.
							dialog.setOnShowListener(new DialogInterface.OnShowListener() {

								@Override
								public void onShow(final DialogInterface d) {
									dialog.getButton(
											AlertDialog.BUTTON_POSITIVE)
											.setOnClickListener(
													new View.OnClickListener() {
														@Override
														public void onClick(
																View view) {
															try {
																String text = editText
																		.getText()
																		.toString()
																		.trim();
																List<String> listCoordinateString = new ArrayList<String>(
																		Arrays.asList(text
																				.split("\n")));
																final List<LatLng> listCoordinate = new LinkedList<LatLng>();
																for (String s : listCoordinateString) {
																	String[] splitString = s
																			.split(",");
																	try {
																		listCoordinate
																				.add(new LatLng(
																						Double.parseDouble(splitString[0]),
																						Double.parseDouble(splitString[1])));
																	} catch (Exception ex) {
																		Toast.makeText(
																						map,
																						map.getString(R.string.import_file_error_msg),
																						Toast.LENGTH_LONG)
																				.show();
																		return;
																	}
																}
																// Unlike import, the edited text always replaces the
																// whole trace: editing ends and the map is cleared
																// before the points are added again.
																map.updateEditDone();
																map.clear();
																for (int i = 0; i < listCoordinateString
																		.size(); i++) {
																	map.addPoint(
																			listCoordinate
																					.get(i),
																			true,
																			i == (listCoordinateString.size() - 1));
																}
																if (!listCoordinate
																		.isEmpty())
																	map.moveCamera(listCoordinate);
																Utilitys.hideKeyboard(
																		map,
																		editText);
																// dialog and d are the same editor dialog here,
																// since d is the onShow argument shadowing the
																// options dialog, which closed earlier.
																dialog.dismiss();
																d.dismiss();
															} catch (Exception ex) {
																Toast.makeText(
																		map,
																		map.getString(R.string.import_file_error_msg),
																		Toast.LENGTH_LONG)
																		.show();
															}
														}
													});
								}
							});
							dialog.show();
						}
					});
		}
		if (hideEdit) {
			d.findViewById(R.id.share_btn).setVisibility(View.GONE);
		} else {
			d.findViewById(R.id.share_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								// Refuses an empty trace. Otherwise it sends a copy of the points,
								// oldest first, to Utilitys.shareMapMarks, and any exception is
								// shown with its class name and message.
								if (traceStack.isEmpty()) {
									Utilitys.showToast(map, map.getString(R.string.share_save_list_empty));
									return;
								}
								map.updateEditDone();
								Utilitys.shareMapMarks(new ArrayList<LatLng>(
										traceStack), map);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(
										map,
										map.getString(R.string.error,
												e.getClass().getSimpleName()
														+ "\n" + e.getMessage()),
										Toast.LENGTH_LONG).show();
							}
						}
					});
		}
		return d;
	}

	/**
	 * Shows one distance in metres and one area in square metres, each converted into several
	 * other units.
	 */
	public static Dialog getUnits(final MainActivity map,
			float total_measurement, double area_in_m2) {
		final Dialog d = new Dialog(map);
		// Distance divides by metres per unit: 0.3048 per foot, 0.9144 per yard, 1609.344 per mile
		// and 1852 per nautical mile. So 1000 m reads 1 km, 3280.84 ft, 1093.61 yd, 0.62 mi and
		// 0.54 nmi. Only the m, ft and yd lines clamp negatives to 0.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Area divides by square metres per unit: 10000 per hectare, 1e6 per km², 0.09290304 per
		// ft², 0.83612736 per yd², 4046.8726099 per U.S. survey acre, 2589988.110336 per mi² and
		// 3429904 (1852 squared) per square nautical mile. So 10000 m² reads 1 ha, 107639.10 ft²,
		// 11959.90 yd² and 2.47 ac. Only the m², ft², yd² and nmi² lines clamp negatives to 0.
		d.setContentView(R.layout.dialog_unit);

		((TextView) d.findViewById(R.id.total_measurement_tv))
				.setText(BaseActivity.formatter_two_dec.format(Math.max(0,
						total_measurement))
						+ " m\n"
						+ BaseActivity.formatter_two_dec
								.format(total_measurement / 1000)
						+ " km\n\n"
						+ BaseActivity.formatter_two_dec.format(Math.max(0,
								total_measurement / 0.3048f))
						+ " ft\n"
						+ BaseActivity.formatter_two_dec.format(Math.max(0,
								total_measurement / 0.9144))
						+ " yd (yard)\n"
						+ BaseActivity.formatter_two_dec
								.format(total_measurement / 1609.344f)
						+ " mi (miles)\n"
						+ BaseActivity.formatter_two_dec
								.format(total_measurement / 1852f)
						+ " nmi (nautical miles)");

		((TextView) d.findViewById(R.id.area))
				.setText(BaseActivity.formatter_two_dec.format(Math.max(0,
						area_in_m2))
						+ map.getString(R.string.vuong_m)
						+ "\n"
						+ BaseActivity.formatter_two_dec
								.format(area_in_m2 / 10000)
						+ " ha\n"
						+ BaseActivity.formatter_two_dec.format(area_in_m2 / 1e6)
						+ map.getString(R.string.vuong_km)
						+ "\n\n"
						+ BaseActivity.formatter_two_dec.format(Math.max(0,
								area_in_m2 / 0.09290304d))
						+ map.getString(R.string.vuong_ft)
						+ "\n"
						+ BaseActivity.formatter_two_dec.format(Math.max(0,
								area_in_m2 / 0.83612736d))
						+ map.getString(R.string.vuong_yd)
						+ "\n"
						+ BaseActivity.formatter_two_dec.format(area_in_m2 / 4046.8726099d)
						+ " ac (U.S. Survey)\n\n"
						+ BaseActivity.formatter_two_dec.format(area_in_m2 / 2589988.110336d)
						+ map.getString(R.string.vuong_mi)
						+ "\n"
						+ BaseActivity.formatter_two_dec.format(Math.max(0,
								area_in_m2 / 3429904))
						+ map.getString(R.string.vuong_nmi));

		d.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						d.dismiss();
					}
				});
		return d;
	}

	/**
	 * The message is picked once, when the dialog is built. A general elevation error shows when
	 * Util.checkInternetConnection returns true, and a no-connection message otherwise.
	 */
	public static Dialog getElevationErrorDialog(Context c) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(Util.checkInternetConnection(c) ? R.string.elevation_error
				: R.string.elevation_error_no_connection);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}

	/**
	 * Asks for a place name. Go hands the raw text to a new GeocoderTask, which does the lookup
	 * off the main thread. Both buttons hide the keyboard through the field's window token before
	 * dismissing.
	 */
	public static Dialog getSearchDialog(final MainActivity map) {
		AlertDialog.Builder builder = new AlertDialog.Builder(map);
		final EditText search = new EditText(map);
		search.setHint(R.string.search_location);
		search.setBackgroundResource(R.drawable.ic_background_search_full);

		builder.setView(search);
		builder.setPositiveButton(R.string.button_go,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						new GeocoderTask(map).execute(search.getText()
								.toString());
						((InputMethodManager) map
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										search.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						((InputMethodManager) map
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										search.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						dialog.dismiss();
					}
				});
		return builder.create();
	}

}
