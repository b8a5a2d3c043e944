-- The JDBC palette's test database on the MariaDB server (Debian's, 10.11) on 127.0.0.1. Run as the
-- server's root: mariadb < setup-mariadb.sql. Makes the database jdbcdemo, the user jdbc/jdbc, the
-- tables and procedures the examples use, and sample rows. Safe to run again: it starts from empty tables.
CREATE DATABASE IF NOT EXISTS jdbcdemo;
CREATE USER IF NOT EXISTS 'jdbc'@'127.0.0.1' IDENTIFIED BY 'jdbc';
CREATE USER IF NOT EXISTS 'jdbc'@'localhost' IDENTIFIED BY 'jdbc';
GRANT ALL ON jdbcdemo.* TO 'jdbc'@'127.0.0.1';
GRANT ALL ON jdbcdemo.* TO 'jdbc'@'localhost';
USE jdbcdemo;
DROP TABLE IF EXISTS orders;
CREATE TABLE orders (id INT PRIMARY KEY, customer VARCHAR(40) NOT NULL, amount DECIMAL(10,2), ordered DATE);
INSERT INTO orders VALUES (1, 'acme', 120.50, '2024-03-01'), (2, 'acme', 80.00, '2024-03-05'),
  (3, 'globex', 42.25, '2024-03-07'), (4, 'initech', 300.00, '2024-04-02'), (5, 'globex', 19.99, '2024-04-11');
DROP TABLE IF EXISTS audit;
CREATE TABLE audit (id INT PRIMARY KEY, note VARCHAR(80));
-- the engine's own XA transaction manager logs committing transactions here (prefix bw_)
DROP TABLE IF EXISTS bw_tm;
CREATE TABLE bw_tm (gtrid VARCHAR(64) PRIMARY KEY, status VARCHAR(16));
DROP PROCEDURE IF EXISTS customer_total;
DELIMITER //
CREATE PROCEDURE customer_total(IN cust VARCHAR(40), OUT total DECIMAL(10,2), OUT n INT)
BEGIN
  SELECT SUM(amount), COUNT(*) INTO total, n FROM orders WHERE customer = cust;
  SELECT id, amount FROM orders WHERE customer = cust ORDER BY id;
END //
DELIMITER ;
