-- Schema of the "caiib" database: the tables the app reads and writes, and the rows it needs to start.
-- Each user's reg_<reg_no>_ctest table is created by the exam screen when it first stores a score.
CREATE TABLE notes_v_info (no INT PRIMARY KEY, ver VARCHAR(10), flag VARCHAR(1), announce_flag VARCHAR(1), announce VARCHAR(2000));
CREATE TABLE notes_reg_table (no INT PRIMARY KEY, reg_no VARCHAR(20));
CREATE TABLE notes_reg_data (reg_no VARCHAR(20), full_name VARCHAR(100), pw VARCHAR(50), email_id VARCHAR(100), city VARCHAR(50),
    mno VARCHAR(15), bank VARCHAR(100), fee_status VARCHAR(10), reg_date VARCHAR(10), device_name VARCHAR(100), notes_seen VARCHAR(10),
    first_device_id VARCHAR(64), device_id VARCHAR(64), fixed_device_id VARCHAR(64), migrated VARCHAR(1));
CREATE TABLE tried_devices (device_id VARCHAR(64), flag VARCHAR(1));
CREATE TABLE tb_feedback (email VARCHAR(100), fb VARCHAR(4000), reg_no VARCHAR(20), feedback VARCHAR(4000));
CREATE TABLE caiib_it_syl (no INT PRIMARY KEY, txt_desc VARCHAR(8000));
CREATE TABLE it_notes (note_id VARCHAR(10), note_name VARCHAR(200), note_desc VARCHAR(8000));
CREATE TABLE a_notes (note_id VARCHAR(10), note_name VARCHAR(200), note_desc VARCHAR(8000));
CREATE TABLE l_notes (note_id VARCHAR(10), note_name VARCHAR(200), note_desc VARCHAR(8000));
CREATE TABLE p_notes (note_id VARCHAR(10), note_name VARCHAR(200), note_desc VARCHAR(8000));
CREATE TABLE tests (exam_table VARCHAR(20), test_desc VARCHAR(200), no_of_quest VARCHAR(10), test_time VARCHAR(10), publish_date VARCHAR(10));
CREATE TABLE ad_table (no INT PRIMARY KEY, ad_string VARCHAR(500), int_ad VARCHAR(10));
CREATE TABLE ppb_1 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE ppb_2 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE ppb_3 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE ppb_4 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE ppb_5 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE acc_1 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE acc_2 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE acc_3 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE acc_4 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE acc_5 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE legal_1 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE legal_2 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE legal_3 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE legal_4 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));
CREATE TABLE legal_5 (qno INT, secondfold VARCHAR(2000), ans VARCHAR(2000), c_ans VARCHAR(200));

INSERT INTO notes_v_info (no, ver, flag, announce_flag, announce) VALUES (1, '10', 'N', 'N', '');
INSERT INTO notes_reg_table (no, reg_no) VALUES (1, '1000');
