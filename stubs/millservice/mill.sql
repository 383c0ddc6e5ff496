-- Seed data of the mill service stand-in (stubs/millservice/MillService.java).
-- @S is the current season, taken from the date the data is loaded; dates are kept as days
-- before that date, so the data stays in the current season as the calendar moves on.
SET @S = YEAR(CURRENT_DATE);

CREATE TABLE society (so_code VARCHAR PRIMARY KEY, so_name VARCHAR);
CREATE TABLE centre (c_code VARCHAR PRIMARY KEY, c_name VARCHAR, c_soc_cd VARCHAR);
CREATE TABLE zone (zone_code VARCHAR PRIMARY KEY, zone_name VARCHAR);
CREATE TABLE supervisor (sp_code VARCHAR PRIMARY KEY, sp_name VARCHAR, zone_code VARCHAR, seq INT);
CREATE TABLE village (v_code VARCHAR PRIMARY KEY, v_name VARCHAR, v_soc_cd VARCHAR, v_cnt_cd VARCHAR, v_sup_code VARCHAR);
CREATE TABLE grower (v_code VARCHAR, g_code VARCHAR, g_name VARCHAR, g_father VARCHAR, bank VARCHAR,
  account VARCHAR, quota DECIMAL(10,2), area DECIMAL(10,2), avg_upaj DECIMAL(10,2), bond DECIMAL(10,2),
  mobile VARCHAR, unique_cd VARCHAR, supply_mode VARCHAR, since_season INT, PRIMARY KEY (v_code, g_code));
CREATE TABLE plot (plot_no VARCHAR, season INT, g_vill VARCHAR, g_code VARCHAR, plot_vill VARCHAR, serial VARCHAR,
  prakar VARCHAR, variety VARCHAR, variety_name VARCHAR, area DECIMAL(10,2), east VARCHAR, west VARCHAR,
  north VARCHAR, south VARCHAR, is_survey VARCHAR, data_from VARCHAR,
  ne_lat DOUBLE, ne_lng DOUBLE, nw_lat DOUBLE, nw_lng DOUBLE, se_lat DOUBLE, se_lng DOUBLE, sw_lat DOUBLE, sw_lng DOUBLE);
CREATE TABLE purchi (is_no VARCHAR, season INT, v_code VARCHAR, g_code VARCHAR, ftn INT, col INT, mode VARCHAR,
  issued_days_ago INT, valid_days INT, condition VARCHAR, variety VARCHAR, status VARCHAR);
CREATE TABLE rate (variety VARCHAR PRIMARY KEY, rate DECIMAL(10,2));
CREATE TABLE weighment (m_number VARCHAR, season INT, v_code VARCHAR, g_code VARCHAR, days_ago INT, centre VARCHAR,
  mode VARCHAR, gross DECIMAL(10,2), tare DECIMAL(10,2), joona DECIMAL(10,2), shift VARCHAR, indent VARCHAR,
  variety VARCHAR, deduction DECIMAL(10,2));
CREATE TABLE loan_head (loan_code VARCHAR PRIMARY KEY, loan_seq INT, loan_type VARCHAR, loan_name VARCHAR);
CREATE TABLE loan (season INT, v_code VARCHAR, g_code VARCHAR, loan_code VARCHAR, amount DECIMAL(12,2),
  recovery DECIMAL(12,2), transfer_recovery DECIMAL(12,2));
CREATE TABLE crushing (season INT, hr INT, qty DECIMAL(10,2));
CREATE TABLE vehicle (season INT, kind VARCHAR, status VARCHAR, qty DECIMAL(10,2));
CREATE TABLE registration (reg_id INT AUTO_INCREMENT, imei VARCHAR PRIMARY KEY, fact_id VARCHAR, username VARCHAR,
  simno VARCHAR, mobileno VARCHAR, designation VARCHAR, sup_code VARCHAR);

INSERT INTO society VALUES ('1', 'Ajbapur Cane Society'), ('2', 'Rupapur Cane Society');
INSERT INTO centre VALUES ('1', 'Ajbapur Gate', '1'), ('2', 'Rupapur Centre', '2'), ('3', 'Loni Centre', '2');
INSERT INTO zone VALUES ('1', 'North Zone'), ('2', 'South Zone');
INSERT INTO supervisor VALUES ('101', 'Ram Kumar', '1', 1), ('102', 'Shyam Lal', '2', 2), ('103', 'Mohan Das', '1', 3);
INSERT INTO village VALUES ('11', 'Ajbapur', '1', '1', '101'), ('12', 'Rupapur', '2', '2', '102'),
  ('13', 'Hariawan', '2', '3', '102'), ('14', 'Loni', '1', '1', '103');
INSERT INTO grower VALUES
  ('11', '1', 'Ramesh Singh', 'Suresh Singh', 'State Bank', '30011223344', 450.00, 2.50, 610.50, 300.00, '9876500001', 'U1101', 'Cart', @S - 1),
  ('11', '2', 'Kamla Devi', 'Hari Prasad', 'Gramin Bank', '40022334455', 200.00, 1.20, 580.00, 150.00, '9876500002', 'U1102', 'Trolly', @S - 1),
  ('12', '5', 'Harish Chandra', 'Mool Chand', 'State Bank', '30033445566', 800.00, 4.00, 640.25, 500.00, '9876500005', 'U1205', 'Truck', @S - 1),
  ('13', '7', 'Abdul Rahim', 'Abdul Karim', 'Co-op Bank', '50044556677', 300.00, 1.75, 600.00, 220.00, '9876500007', 'U1307', 'Cart', @S - 1),
  ('14', '3', 'Geeta Yadav', 'Ram Yadav', 'Gramin Bank', '40055667788', 150.00, 0.80, 550.00, 90.00, '9876500003', 'U1403', 'Cart', @S);
INSERT INTO plot VALUES
  ('1101', @S, '11', '1', '11', '1', 'Plant', '0238', 'Co 0238', 1.50, 'Road', 'Canal', 'Kamla Devi', 'Pond', 'Y', 'GPS Survey',
    26.8010, 80.9190, 26.8010, 80.9170, 26.7990, 80.9190, 26.7990, 80.9170),
  ('1102', @S, '11', '1', '12', '2', 'Ratoon', '0118', 'Co 0118', 1.00, 'Field', 'Road', 'Temple', 'Canal', 'Y', 'GPS Survey',
    26.8110, 80.9290, 26.8110, 80.9270, 26.8090, 80.9290, 26.8090, 80.9270),
  ('1201', @S, '12', '5', '12', '1', 'Plant', '0238', 'Co 0238', 4.00, 'Canal', 'Field', 'Road', 'School', 'N', 'Manual',
    26.8690, 81.0160, 26.8690, 81.0140, 26.8670, 81.0160, 26.8670, 81.0140),
  ('1301', @S, '13', '7', '13', '1', 'Plant', '98014', 'CoS 98014', 1.75, 'Road', 'Pond', 'Field', 'Field', 'Y', 'GPS Survey',
    27.3540, 81.5180, 27.3540, 81.5160, 27.3520, 81.5180, 27.3520, 81.5160);
INSERT INTO purchi VALUES
  ('P1001', @S, '11', '1', 1, 1, 'Cart', 40, 3, 'Fresh', 'EARLY', 'Supplied'),
  ('P1002', @S, '11', '1', 1, 3, 'Cart', 38, 3, 'Fresh', 'EARLY', 'Supplied'),
  ('P1003', @S, '11', '1', 2, 3, 'Cart', 25, 3, 'Fresh', 'EARLY', 'Supplied'),
  ('P1004', @S, '11', '1', 2, 3, 'Trolly', 24, 3, 'Fresh', 'EARLY', 'Pending'),
  ('P1005', @S, '11', '1', 2, 10, 'Cart', 20, 3, 'Fresh', 'GENERAL', 'Pending'),
  ('P1201', @S, '12', '5', 1, 2, 'Truck', 35, 3, 'Fresh', 'GENERAL', 'Supplied'),
  ('P0901', @S - 1, '11', '1', 3, 5, 'Cart', 400, 3, 'Fresh', 'EARLY', 'Supplied');
INSERT INTO rate VALUES ('EARLY', 370.00), ('GENERAL', 360.00), ('REJECT', 340.00);
INSERT INTO weighment VALUES
  ('W5001', @S, '11', '1', 39, 'Ajbapur Gate', 'Cart', 85.50, 20.00, 0.50, 'A', 'I-11', 'EARLY', 1000.00),
  ('W5002', @S, '11', '1', 37, 'Ajbapur Gate', 'Cart', 80.00, 19.50, 0.50, 'B', 'I-12', 'EARLY', 0.00),
  ('W5003', @S, '11', '1', 24, 'Ajbapur Gate', 'Cart', 90.25, 20.25, 1.00, 'C', 'I-13', 'EARLY', 500.00),
  ('W5201', @S, '12', '5', 34, 'Rupapur Centre', 'Truck', 210.00, 60.00, 2.00, 'A', 'I-21', 'GENERAL', 2000.00),
  ('W4001', @S - 1, '11', '1', 400, 'Ajbapur Gate', 'Cart', 70.00, 20.00, 0.00, 'A', 'I-01', 'EARLY', 0.00);
INSERT INTO loan_head VALUES ('1', 1, 'Short Term', 'Fertilizer'), ('2', 2, 'Short Term', 'Seed'),
  ('3', 3, 'Short Term', 'Pesticide'), ('4', 4, 'Long Term', 'Tractor');
INSERT INTO loan VALUES
  (@S, '11', '1', '1', 5000.00, 1500.00, 200.00),
  (@S, '11', '1', '2', 3000.00, 3000.00, 0.00),
  (@S, '11', '2', '1', 2000.00, 500.00, 100.00),
  (@S, '12', '5', '1', 8000.00, 2000.00, 0.00),
  (@S, '12', '5', '4', 150000.00, 50000.00, 10000.00),
  (@S, '13', '7', '3', 1200.00, 0.00, 0.00),
  (@S - 1, '11', '1', '1', 4000.00, 4000.00, 0.00);
-- hours counted from 6 AM (0 = 6-7 AM); the mill stopped for an hour at 1-2 PM
INSERT INTO crushing SELECT @S, "X", CASE WHEN "X" = 7 THEN 0 ELSE 200 + 5 * "X" END FROM SYSTEM_RANGE(0, 23);
INSERT INTO vehicle VALUES
  (@S, 'cart', 'pending_gross', 10.00), (@S, 'cart', 'pending_gross', 12.00), (@S, 'cart', 'pending_tare', 11.00),
  (@S, 'cart', 'tare_done', 9.50), (@S, 'cart', 'tare_done', 10.50), (@S, 'cart', 'tare_done', 11.00),
  (@S, 'trolly', 'pending_gross', 45.00), (@S, 'trolly', 'pending_tare', 50.00), (@S, 'trolly', 'pending_tare', 40.00),
  (@S, 'trolly', 'tare_done', 48.00), (@S, 'truck', 'pending_gross', 150.00), (@S, 'truck', 'tare_done', 140.00),
  (@S, 'truck', 'tare_done', 160.00);
