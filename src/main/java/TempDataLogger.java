/*
 * Reads two-byte readings from a serial port, converts each to Celsius and Fahrenheit, and redraws
 * a thermometer, scales and numeric readouts whenever a reading arrives. Each draw call drains the
 * port, then paints a Start/Stop log button. mousePressed toggles logging: it opens a text file
 * named from the current date and time, or closes that file and opens it. While logging is on,
 * every reading appends one row to the file. The output writer and filename are set only when
 * logging starts, so rows are written only after that.
 */
import java.io.PrintWriter;

import processing.core.PApplet;
import processing.core.PFont;
import processing.serial.Serial;

public class TempDataLogger extends PApplet {

	// FONTS
	PFont font22;
	PFont font32;
	PFont font12;
	float tempC, tempF;
	float y, h;
	float MS_Byte, LS_Byte;
	Serial Dev_Board;
	PrintWriter output;
	int PC_Time[] = new int[3];
	int MM_DD_YY[] = new int[3];
	int i, j;
	/**
	 * Horizontal offset applied to the readout numbers, degree signs and unit letters; -15 shifts
	 * them all 15 px left.
	 */
	int xx = -15;
	String curr_time, X_Time, curr_date, row_data, filename;
	int rectX, rectY; // Position of log button
	int rectSize = 90; // Width of log button
	int rectColor, baseColor;
	int rectHighlight;
	int currentColor;
	boolean rectOver = false;
	boolean data_logg = false;

	public void setup() {
		size(350, 350);

		font22 = loadFont("MicrosoftYaHei-22.vlw");
		font12 = loadFont("MicrosoftYaHei-12.vlw");
		font32 = loadFont("FranklinGothic-Demi-32.vlw");

		Dev_Board = new Serial(this, "COM6", 9600);
		smooth();
		rectColor = color(20);
		rectHighlight = color(80);
		rectX = 220;
		rectY = 200;
		ellipseMode(CENTER);
	}

	public void draw() {

		while (Dev_Board.available() > 0) {
			MS_Byte = Dev_Board.read();
			// The pause gives the low byte time to arrive before the second read.
			delay(100);
			LS_Byte = Dev_Board.read();
			background(250, 250, 250);
			// !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!DRAW THE
			// THERMOMETER!!!!!!!!!!!!!!!
			fill(200, 6, 0);
			smooth();
			stroke(0);
			strokeWeight(2);
			ellipse(100, 280, 58, 50);

			noStroke();

			fill(0, 46, 200);
			arc(100, 60, 30, 20, PI, TWO_PI);
			rect(85, 60, 30, 200);

			fill(250, 250, 250);
			rect(95, 60, 10, 200);

			stroke(0);
			strokeWeight(1);

			// FAHRENHEIT
			textAlign(RIGHT);
			fill(0, 46, 250);

			// Five major ticks 40 px apart, labelled 40 to 120 °F, with a minor tick halfway
			// between each pair; 40 °F sits at y=230.
			for (int i = 0; i < 5; i++) {
				line(70, 230 - 40 * i, 80, 230 - 40 * i);
				if (i < 4) {
					line(75, 210 - 40 * i, 80, 210 - 40 * i);
				}
				textFont(font12);
				text(str(40 + 20 * i), 65, 235 - 40 * i);
			}

			// CELSIUS
			textAlign(LEFT);
			// Six major ticks 35 px apart, labelled 0 to 50 °C, with minor ticks between.
			for (int i = 0; i < 6; i++) {
				line(118, 242 - 35 * i, 128, 242 - 35 * i);
				if (i < 5) {
					line(118, 225 - 35 * i, 123, 225 - 35 * i);
				}
				textFont(font12);
				text(str(0 + 10 * i), 135, 247 - 35 * i);
			}

			// !!!!!!!!!!!!!!!!!!!!!!!!!!! DRAW LETTER C and
			// F!!!!!!!!!!!!!!!!!!!!!!!!!

			noStroke();

			fill(0, 46, 250);

			textFont(font22);
			textAlign(LEFT);
			text("F", 57, 46);
			text("C", 135, 46);
			textFont(font12);
			text("o", 45, 35);
			text("o", 125, 35);

			fill(250, 90, 0);
			textFont(font22);
			text("o", 300 + xx, 45);
			text("o", 300 + xx, 85);

			// TEMPERATURE
			tempC = MS_Byte * 256 + LS_Byte;
			// Example: bytes 2 and 88 give raw 600, so tempC = (1200-400)/19.5 ≈ 41.03 and tempF ≈
			// 105.85.
			tempC = (2 * tempC - 400) / 19.5f;
			tempF = 9 * tempC / 5 + 32;

			textFont(font32);
			text(nfc(tempC, 2), 200 + xx, 60);
			text(nfc(tempF, 2), 200 + xx, 100);

			text("C", 320 + xx, 60);
			text("F", 320 + xx, 100);

			// RED
			fill(200, 0, 0);

			// Two pixels per °F, so 40 °F lands on y=230 like its tick; the column runs down to
			// y=270. Example: 100 °F gives y=110, h=160.
			y = -2 * tempF + 310;

			h = 270 - y;

			rect(95, y, 10, h);

			curr_time = PC_Time();
			curr_date = PC_Date();
			println(curr_date);

			if (data_logg) {

				row_data = curr_date + "  " + curr_time + "  "
						+ nfc(tempC, 2) + "  " + nfc(tempF, 2);
				println(row_data);
				output.println(row_data);
				// Flushing each row keeps the file current even if the sketch stops without
				// pressing Stop.
				output.flush();
			}
		}

		// Runs every frame, so the button reacts to hover even when no reading arrives.
		update(mouseX, mouseY);
		if (rectOver) {
			fill(rectHighlight);
		} else {
			fill(rectColor);
		}
		stroke(255);
		rect(rectX, rectY, rectSize, rectSize - 45);

		// !!!!!!!!!!!!ON-OFF LOG BUTTON!!!!!!!!!!!!!!!!!!
		textFont(font12);
		textSize(14);
		if (data_logg) {
			fill(50, 255, 52);
			text("Stop Log", rectX + 15, rectY + 25);

		}
		if (data_logg == false) {
			fill(50, 255, 52);
			text("Start Log", rectX + 15, rectY + 25);
		}

	}

	/**
	 * The parameters are not used; overRect reads mouseX and mouseY itself.
	 */
	public void update(int x, int y) {
		if (overRect(rectX, rectY, rectSize, rectSize - 45)) {
			rectOver = true;
		} else {
			rectOver = false;
		}
	}

	public void mousePressed() {
		update(mouseX, mouseY);
		if (rectOver) {
			if (data_logg) {
				data_logg = false;
				output.flush();
				output.close();
				// Closes the file before handing it to the system to open.
				open(sketchPath(filename));
			} else {
				data_logg = true;
				curr_date = PC_Date();
				curr_time = PC_Time();
				String ss[] = split(curr_date, "  ");
				// The separators are removed, so the name is DataLogger_ followed by
				// MMDDYYYYHHMMSS and .txt.
				filename = "DataLogger_" + join(ss, "");
				String ss1[] = split(curr_time, "  ");
				filename = filename + join(ss1, "") + ".txt";
				output = createWriter(filename);
				// The header lists fields in the same order as each logged row.
				output.println("MM  DD  YYYY  HH  MM  SS    C     F");

			}

		}
	}

	public boolean overRect(int x, int y, int width, int height) {
		if (mouseX >= x && mouseX <= x + width && mouseY >= y
				&& mouseY <= y + height) {
			return true;
		} else {
			return false;
		}
	}

	// ******************CUSTOM FUNCTIONS*******************

	public String PC_Time() {
		PC_Time[2] = second(); // Values from 0 - 59
		PC_Time[1] = minute(); // Values from 0 - 59
		PC_Time[0] = hour(); // Values from 0 - 23
		// nf pads each field to two digits, so 7 becomes "07".
		return join(nf(PC_Time, 2), "  ");
	}

	public String PC_Date() {
		MM_DD_YY[2] = year(); // 2003, 2004, 2005, etc.
		MM_DD_YY[1] = day(); // Values from 1 - 31
		MM_DD_YY[0] = month(); // Returns values from 1 - 12
		return join(nf(MM_DD_YY, 2), "  ");
	}

	static public void main(String[] passedArgs) {
		String[] appletArgs = new String[] { "--bgcolor=#F0F0F0", "TempDataLogger" };
		PApplet.main(appletArgs);
	}
}
